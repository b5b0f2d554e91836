// Stand-in for the RongCloud IM kit library (io.rong.imkit): the library swaps emoji for its own
// images; this stand-in ships no images and leaves emoji as Unicode, which the system font draws.
package io.rong.imkit.emoticon;

public class AndroidEmoji {
    public static CharSequence ensure(String input) {
        return input;
    }
}
