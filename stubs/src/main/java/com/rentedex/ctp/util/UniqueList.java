// Stand-in for the host platform's list that holds each element once.
package com.rentedex.ctp.util;

import java.util.ArrayList;

public class UniqueList<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

    public UniqueList() {
    }

    /** The list of these elements, each once. */
    public UniqueList(java.util.Collection<? extends E> elements) {
        for (E e : elements) {
            add(e);
        }
    }

    @Override
    public boolean add(E e) {
        return !contains(e) && super.add(e);
    }
}
