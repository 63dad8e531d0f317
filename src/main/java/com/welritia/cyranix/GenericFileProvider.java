package com.welritia.cyranix;

import b.h.f.b_2;

/**
 * Declared by name so a manifest provider entry can point to it; it adds no behaviour of its own.
 */
public class GenericFileProvider extends b_2 {
}
