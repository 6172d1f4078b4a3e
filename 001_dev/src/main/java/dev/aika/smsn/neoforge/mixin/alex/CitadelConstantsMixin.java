/*
 * Declares an empty class with no fields or methods.
 */
package dev.aika.smsn.neoforge.mixin.alex;

public class CitadelConstantsMixin {
}
