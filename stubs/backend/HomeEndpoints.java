// Part of the backend stand-in (see StubServer): the endpoints of the home tab, the demand lobby, grabbing a demand and stories, computed from the Store.
package backend;

public class HomeEndpoints {
    public static void register(final StubServer server) {
    }
}
