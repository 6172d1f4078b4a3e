/*
 * Declares an empty abstract class with no fields or methods.
 */
package dev.aika.smsn.mixin.botania;

public abstract class ContributorListMixin {
}
