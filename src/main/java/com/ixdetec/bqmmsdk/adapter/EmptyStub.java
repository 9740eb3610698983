/*
 * Declares a package-private class with no fields or methods.
 */
package com.ixdetec.bqmmsdk.adapter;

class EmptyStub {
}
