/*
 * Keeps a running mean of the x and y of the last windowSize samples in two ring buffers, with
 * running sums so each add and average costs constant time. reset must run before addSample, which
 * the sized constructor does. It also holds a static helper that lists the saved car names found
 * in the cars folder on external storage.
 */
package cwork.android.autologgerlite.core.car;

import android.os.Environment;

import cwork.android.autologgerlite.filter.PositionFilter;
import cwork.android.autologgerlite.tracking.Vector3;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AverageFilter implements PositionFilter {
    
    // size of filter
    private int windowSize;
    
    // our position history
    private float[] xSamples;
    private float[] ySamples;
    private float sumX;
    private float sumY;
    /**
     * Number of filled slots, from 0 up to windowSize.
     */
    private int count;
    
    // index of current position in history
    private int head = 0;
    
    /**
     * Leaves windowSize at 0 and the sample arrays null.
     */
    public AverageFilter() {
        
    }
    
    public AverageFilter(int windowSize) {
        this.head = 0;
        this.windowSize = windowSize;
        reset();
    }
    
    /**
     * Returns file names from the cars folder with the text from the last dot on removed, sorted.
     * The list is empty when storage is unreadable or listFiles returns null.
     */
    public static List listCarNames() {
        File[] files = null;
        File systemDir = Environment.getExternalStorageDirectory();
        
        if (systemDir.canRead()) {
            File rootDir = new File(systemDir, "clockwork_autologger");
            File carsDir = new File(rootDir, "cars");
            
            files = carsDir.listFiles();
        }
        
        List carNames = new ArrayList();
        
        if (files != null) {
            for (File file : files) {
                String filename = file.getName();
                int dot = filename.lastIndexOf('.');
                
                if (dot != -1) {
                    filename = filename.substring(0, dot);
                }
                
                carNames.add(filename);
            }
            
            Collections.sort(carNames);
        }
        
        return carNames;
    }
    
    @Override
    public final void addSample(Vector3 sample) {
        // Once the window is full, head points at the oldest slot, so its values leave the sums
        // before being overwritten. With windowSize 3, the fourth sample replaces slot 0.
        if (count == windowSize) {
            // remove the oldest sample
            sumX -= xSamples[head];
            sumY -= ySamples[head];
            count -= 1;
        }
        
        // insert the new sample
        xSamples[head] = sample.getX();
        ySamples[head] = sample.getY();
        sumX += xSamples[head];
        sumY += ySamples[head];
        count += 1;
        head += 1;
        
        if (head == windowSize) {
            // wrap index
            head = 0;
        }
    }
    
    @Override
    public final Vector3 getAverage() {
        // z is always 0. With no samples, count is 0 and the float divisions give NaN.
        Vector3 average = new Vector3();
        
        // calculate the average
        average.setX(sumX / count);
        average.setY(sumY / count);
        average.setZ(0.0f);
        return average;
    }
    
    @Override
    public final void reset() {
        // Allocates new arrays, so a reset also drops any earlier buffers.
        head = 0;
        xSamples = new float[windowSize];
        Arrays.fill(xSamples, 0.0f);
        ySamples = new float[windowSize];
        Arrays.fill(ySamples, 0.0f);
        sumX = 0.0f;
        sumY = 0.0f;
        count = 0;
    }
}
