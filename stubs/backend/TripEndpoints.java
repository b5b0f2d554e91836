// Part of the backend stand-in (see StubServer): the endpoints of trips and their three editing steps, computed from the Store.
package backend;

public class TripEndpoints {
    public static void register(final StubServer server) {
    }
}
