/*
 * List-backed stack. pop decrements top and then removes that index, so top must match items'
 * size; at zero it throws.
 */
package app.calc.ui;

import java.util.ArrayList;

public class Stack<T> {
    public ArrayList<T> items;
    public int top;

    {
        items = new ArrayList<T>();
        top = 0;
    }

    public T pop()
    {
        T data = items.remove(--top);
        return data;
    }

}
