/* Stand-in for the letter-tile library's colour generator (com.amulyakhare.textdrawable.util), which no registry serves. */
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {
    /** Material colours. */
    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    /** One of the colours, picked at random. */
    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
