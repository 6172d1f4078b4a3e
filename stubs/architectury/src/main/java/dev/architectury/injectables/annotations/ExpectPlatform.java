// Stand-in for architectury's marker of a method that each platform implements.
package dev.architectury.injectables.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ExpectPlatform {
}
