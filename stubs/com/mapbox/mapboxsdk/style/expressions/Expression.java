// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk), not served here: style expressions are only built (an
// operator and its arguments), never evaluated.
package com.mapbox.mapboxsdk.style.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Equality and toString are Object's here; Mapbox's Expression compares by operator and arguments
 * and prints its JSON array.
 */
public class Expression {
    private final String operator;
    private final List<Object> arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = Arrays.asList(arguments);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression color(int color) {
        return new Expression("color", color);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("step", withStops(Arrays.asList(input, defaultOutput), stops));
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        return new Expression("interpolate", withStops(Arrays.asList(interpolation, number), stops));
    }

    private static Object[] withStops(List<Object> head, Stop[] stops) {
        List<Object> all = new ArrayList<>(head);
        for (Stop stop : stops) {
            all.add(stop.input);
            all.add(stop.output);
        }
        return all.toArray();
    }

    public static class Interpolator extends Expression {
        Interpolator(String type) {
            super(type);
        }
    }

    public static class Stop {
        final Object input;
        final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
