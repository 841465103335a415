package stubserver;

/**
 * Routes of the mall's own servers (app.mall.example, app.shopping.example).
 */
final class MallRoutes {

    static final String HOST = "app.mall.example";

    private MallRoutes() {
    }

    static void register() {
    }
}
