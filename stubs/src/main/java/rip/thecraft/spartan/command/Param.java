// Stand-in for the Spartan library (the maker's): names a command parameter and its default word.
package rip.thecraft.spartan.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
	String NONE = "\0"; // no default: a missing word prints the usage ("" is a real default)

	String name() default "";

	String defaultValue() default NONE;

	boolean wildcard() default false;
}
