// Part of the backend stand-in (see StubServer): the endpoints of orders and the work-day calendar, computed from the Store.
package backend;

public class OrderEndpoints {
    public static void register(final StubServer server) {
    }
}
