/* Stand-in for the app's server: endpoints of one area of the app. */
package stubserver;

final class CourseApi {
    private CourseApi() {
    }

    static void register(StubServer s) {
    }
}
