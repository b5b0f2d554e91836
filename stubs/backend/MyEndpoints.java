// Part of the backend stand-in (see StubServer): the endpoints of the My tab, profile, sign-in days, album and video, computed from the Store.
package backend;

public class MyEndpoints {
    public static void register(final StubServer server) {
    }
}
