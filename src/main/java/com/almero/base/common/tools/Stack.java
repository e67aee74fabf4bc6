/*
 * Minimal LIFO stack backed by an ArrayList, with size tracking the element count; OperationParser
 * uses it to hold tokens during evaluation.
 */
package com.almero.base.common.tools;

import java.util.ArrayList;
import java.util.List;

class Stack {
    private List data;  // 堆栈使用一个List来存储各个数据
    private int size;    

    public Stack() {
        data = new ArrayList();
        size = 0;
    }

    public boolean empty() {
        if (size == 0) {
            return true;
        }
        return false;
    }

    public void push(Object o) {
        data.add(o);
        size += 1;
    }

    public Object pop() {
        // Returns null rather than throwing when empty, so an empty pop looks like a pushed null.
        if (size > 0) {
            return data.remove(--size);
        }
        return null;
    }

    public Object peek() {
        if (size > 0) {
            return data.get(size - 1);
        }
        return null;
    }
}
