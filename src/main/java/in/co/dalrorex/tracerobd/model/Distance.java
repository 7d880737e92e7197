package in.co.dalrorex.tracerobd.model;

/**
 * A route's distance: its display text and its value. Plain holder, like Route.
 */
public class Distance {
    public String text;
    public int value;
}
