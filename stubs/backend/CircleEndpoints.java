// Part of the backend stand-in (see StubServer): the endpoints of the guide circle, groups, tourists and red packets, computed from the Store.
package backend;

public class CircleEndpoints {
    public static void register(final StubServer server) {
    }
}
