package c.c.b.b.b;

/**
 * Stand-in for the analytics tracker: keeps the values, sends nothing.
 */
public class g {

    public final String trackingId;
    public boolean flagA;
    public boolean flagB;
    public boolean d;

    public g(String trackingId) {
        this.trackingId = trackingId;
    }

    public void a(boolean enabled) {
        flagA = enabled;
    }

    public void b(boolean enabled) {
        flagB = enabled;
    }
}
