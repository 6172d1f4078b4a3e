package mod.workling.infrastructure.gametest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An in-game test: a public static method taking a {@link WorklingGameTestHelper}. A non-zero isolatedRange runs it alone, in its own batch. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
	String template();

	int timeoutTicks() default 100;

	int isolatedRange() default 0;
}
