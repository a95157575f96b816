package com.rentedex.apps.econtract.workflow.comparator;

import java.util.Comparator;

import net.joinwork.bpm.definition.BPMActivity;

/**
 * Orders the activities of a diagram as they stand in it, left to right, then top to bottom (their x and y; a node
 * without a place comes last).
 */
public class BMPActivityComparator implements Comparator<BPMActivity> {

    @Override
    public int compare(BPMActivity a, BPMActivity b) {
        int byX = Double.compare(position(a.getX()), position(b.getX()));
        return byX != 0 ? byX : Double.compare(position(a.getY()), position(b.getY()));
    }

    private static double position(String value) {
        try {
            return value == null ? Double.MAX_VALUE : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }
}
