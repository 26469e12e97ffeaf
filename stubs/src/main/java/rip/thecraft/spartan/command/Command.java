// Stand-in for the Spartan library (the maker's): marks a command method for MCommandHandler.
package rip.thecraft.spartan.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Command {
	String[] names();

	String permission() default "";

	boolean async() default false;

	String description() default "";

	boolean hidden() default false;
}
