// Stand-in for the Kotlin standard library's abstract list base: size() comes from getSize().
package collections;

import java.util.AbstractList;

public abstract class ListBase<E> extends AbstractList<E> {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
