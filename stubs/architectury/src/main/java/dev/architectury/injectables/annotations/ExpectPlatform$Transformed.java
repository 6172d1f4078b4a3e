// Stand-in for architectury's marker left on a method whose platform call has been put in place.
package dev.architectury.injectables.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ExpectPlatform$Transformed {
}
