package in.co.dalrorex.tracerobd.model;

/**
 * A route's duration: its display text and its value. Plain holder, like Route.
 */
public class Duration {
    public String text;
    public int value;
}
