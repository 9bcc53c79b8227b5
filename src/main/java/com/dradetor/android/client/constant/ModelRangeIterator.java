/*
 * Iterates forward and backward over every integer in the inclusive ranges an ACModel stores
 * pairwise in its model array, so {2,4,7,8} yields 2,3,4,7,8. The position is a range index plus a
 * current value; stepping past a range's end jumps to the next pair's start. Adding, setting,
 * removing and index queries throw UnsupportedOperationException.
 */
package com.dradetor.android.client.constant;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Walks the values of the inclusive ranges stored pairwise (start, end) in an ACModel's model array.
 */
class ModelRangeIterator implements ListIterator
{
    /**
     * Its array must hold at least one pair, in ascending, non-overlapping order, or the bounds
     * reads fail.
     */
    final ACModel model;

    /**
     * Even offset of the current range's start; its end sits at rangeIndex + 1.
     */
    private int rangeIndex;

    private int current;

    ModelRangeIterator(ACModel model)
    {
        this.model = model;
        rangeIndex = 0;
        // Starts one below the first start so the first forward() returns model[0].
        current = this.model.model[0] - 1;
    }

    public Integer forward()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        // Still inside the current range, so step by one; at its end, jump to the next pair's
        // start, e.g. from 4 in {2,4,7,8} to 7.
        if (current < model.model[1 + rangeIndex])
        {
            current++;
        } else
        {
            rangeIndex += 2;
            current = model.model[rangeIndex];
        }
        return current;
    }

    public void insertValue(Integer object)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Object object)
    {
        insertValue((Integer) object);
    }

    public Integer backward()
    {
        if (!hasPrevious())
        {
            throw new NoSuchElementException();
        }
        if (current > model.model[rangeIndex])
        {
            current--;
        } else
        {
            // At a range's start, moving back lands on the previous pair's end, e.g. from 7 to 4.
            rangeIndex -= 2;
            current = model.model[rangeIndex + 1];
        }
        return current;
    }

    public void replaceValue(Integer object)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext()
    {
        // True while another pair follows or the current range is unfinished; at 8 in {2,4,7,8}
        // both fail.
        return (rangeIndex + 3 < model.model.length || current < model.model[1 + rangeIndex]);
    }

    @Override
    public boolean hasPrevious()
    {
        return (rangeIndex > 0 || current > model.model[0]);
    }

    @Override
    public Object next()
    {
        return forward();
    }

    @Override
    public int nextIndex()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object previous()
    {
        return backward();
    }

    @Override
    public int previousIndex()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void set(Object object)
    {
        replaceValue((Integer) object);
    }
}
