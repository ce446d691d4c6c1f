/*
 * Only addFirst trims: once size passes capacity (5 by default), it removes elements from the
 * tail, so a sixth addFirst evicts the last element.
 */
package app.paint;

import java.util.concurrent.ConcurrentLinkedDeque;

public class BoundedDeque<T> extends ConcurrentLinkedDeque<T> {

    public int capacity= 5;
    @Override
    public void addFirst(T t) {
        super.addFirst(t);
        while (this.size() > capacity) {
            this.removeLast();
        }
    }
}
