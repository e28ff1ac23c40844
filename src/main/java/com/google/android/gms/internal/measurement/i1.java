package com.google.android.gms.internal.measurement;

import java.util.List;

/** A measurement script entity as read from its proto: a string, number, boolean or function call. */
public interface i1 {
    /** The type code: 2 string, 3 number, 4 boolean, 5 function call. */
    int I();

    boolean H();

    /** The string. */
    String B();

    boolean G();

    /** The number. */
    double y();

    boolean F();

    /** The boolean. */
    boolean E();

    /** A function call's arguments. */
    List<i1> D();

    /** A function call's name. */
    String A();
}
