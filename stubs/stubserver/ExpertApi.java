/* Stand-in for the app's server: endpoints of one area of the app. */
package stubserver;

final class ExpertApi {
    private ExpertApi() {
    }

    static void register(StubServer s) {
    }
}
