// Stand-in for the game's item.
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792(class_1793 settings) {
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public int method_7882() {
        return 64;
    }

    /** Used on a block: does nothing unless the item says otherwise. */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** Used in the air: does nothing unless the item says otherwise. */
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        return class_1271.method_22430(user.method_5998(hand));
    }

    public static class class_1793 {
    }
}
