/*
 * Holds a completion percentage and clamps every value into the range 0 to 100, including the
 * value given to the constructor.
 */
package com.sun.patchpro.util;

/**
 * A completion percentage, kept between 0 and 100.
 */
public class Percentage
{
    private int percentage;

    public Percentage(int percentage)
    {
        setPercentage(percentage);
    }

    public int getPercentage()
    {
        return percentage;
    }

    public void setPercentage(int percentage)
    {
        // Out-of-range values are clamped rather than rejected: 150 becomes 100 and -5 becomes 0.
        if (percentage < 0)
            percentage = 0;
        else if (percentage > 100)
            percentage = 100;
        this.percentage = percentage;
    }
}
