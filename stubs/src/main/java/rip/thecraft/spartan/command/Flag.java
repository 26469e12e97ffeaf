// Stand-in for the Spartan library (the maker's): a boolean command parameter set by "-x".
package rip.thecraft.spartan.command;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Flag {
	String[] value();
}
