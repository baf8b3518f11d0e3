/*
 * Turns camera preview frames and Bitmaps into grey byte maps and 0/1 maps, and searches those
 * maps for a red square and for character shapes. Frames come in as YUV420SP bytes
 * (getBitmapFromYUV) or as Bitmaps. They are cropped to a window, reduced to grey byte arrays
 * indexed [x][y] with x as the first dimension, and thresholded into 0/1 maps. findIslands labels
 * connected regions of 1 cells using the breadth-first fill in changeIslandNumber, and the
 * labelled maps feed the largest-island filter, the red square searches and the per-character
 * cropping in seperateBMPInChars. Bounding rectangles built from these labels hold inclusive right
 * and bottom coordinates, and the static contrastMinimum changes on every contrastCheck call.
 */
package hu.galneto.otpdirekt.functions.transfers.chequescanning;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import hu.galneto.otpdirekt.util.EQLLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so nothing is held per instance; the only state lives in the static
 * fields below.
 */
public class ImageUtil {

    /**
     * Offset added to region labels in getRedSquareCurrent so that a cell claimed during the
     * current growth pass can be told apart from finished cells and front cells. It must exceed
     * every label there, and labels never exceed the 64 histogram cells.
     */
    public static final int ONE_ARRAY_HELPER_NUMBER = 1073741823;

    /**
     * Number of grey levels made by getGreyScaledBitmapFromBMP (mean brightness divided by 25.6
     * gives 0..9) and also the histogram length in getRedSquare3, so the two must stay in step.
     */
    private static final int GRAY_SCALE_FOR_RED_FIND = 10;
    public static final int RGB_SCALE = 8;

    /**
     * Colour-distance threshold for contrastCheck. Each call lowers it by 10 before use and resets
     * it to 150 once it would fall below 50, so successive calls use 90, 80, 70, 60, 50, 150, 140
     * and so on.
     */
    private static int contrastMinimum = 100;
    /**
     * Divisor that quantises each 0..255 channel to 0..5 in getSeparationByColor; for example 149
     * becomes 2.
     */
    private static final int COLOR_DIVIDER = 50;
    public static int ymin = 1000;
    public static int ymax = -1000;

    /**
     * Converts YUV to RGB color
     */
    public static int rgbFromYUV(int y, int u, int v) {

        // Uses the BT.601 studio-range coefficients, offsetting Y by 16 and U and V by 128. Luma
        // below 16 is treated as 16, so Y=16 with U=V=128 gives pure black, and Y=235 gives
        // 1.164*219 ≈ 255, which is white.
        int r, g, b;

        y = y < 16 ? 16 : y;

        r = Math.round(1.164f * (y - 16) + 1.596f * (v - 128));
        g = Math.round(1.164f * (y - 16) - 0.813f * (v - 128) - 0.391f * (u - 128));
        b = Math.round(1.164f * (y - 16) + 2.018f * (u - 128));

        // Chroma far from 128 can push a channel outside 0..255, so each channel is clamped before
        // an opaque colour is packed.
        r = r < 0 ? 0 : (r > 255 ? 255 : r);
        g = g < 0 ? 0 : (g > 255 ? 255 : g);
        b = b < 0 ? 0 : (b > 255 ? 255 : b);

        return Color.argb(0xff, r, g, b);
    }

    /**
     * Creates int array of YUV byte array, int memory allocation is more
     * effective
     *
     * @param data   byte array YUV
     * @param imgHeight frame size YUV
     */
    public static int[] getYUV420SPpixelDataInRGB(byte[] data, int imgWidth,
                                                  int imgHeight, int left, int top, int right, int bottom) {
        // The crop must start on an even row and column and end on an odd one, so that it covers
        // whole 2x2 blocks sharing one chroma pair; getBitmapFromYUV widens a rectangle to meet
        // this. The frame width and height must be even as well.
        if (imgWidth % 2 != 0 || imgHeight % 2 != 0 || left % 2 != 0 || top % 2 != 0 || right % 2 != 1 || bottom % 2 != 1)
            throw new IllegalArgumentException("The width, height, left and top value most be even, and the right and bottom value must be odd!");
        // Get yuv data
        int  uPos, vPos;
        uPos = 0;
        vPos = 0;

        int R, G, B = 0;

        int currentImageRGB[];
        // right and bottom are inclusive, so left 0 and right 9 give a width of 10.
        int width = right - left + 1;
        int height = bottom - top + 1;
        currentImageRGB = new int[width * height];

        // Every two horizontal pixels, we share v and u
        // Every two vertical pixels, we share v and u

        for (int y = top; y < bottom; y += 2) {

            // Each inner iteration fills one 2x2 block. With top 0 and bottom 3, the outer loop
            // visits y = 0 and 2 and covers rows 0 to 3.
            for (int x = left; x < right; x += 2) {

                if (x %2 == 0) {
                    // Chroma follows the imgWidth*imgHeight luma bytes as interleaved pairs, with
                    // one row of pairs for every two luma rows; since x is even, offset x points
                    // at the pair for columns x and x+1. The first byte is used as V and the
                    // second as U, and R and G serve only as temporaries.
                    vPos = imgHeight * imgWidth + (y / 2) * imgWidth + x;
                    R = data[vPos] & 0xFF;
                    vPos++;
                    G = data[vPos] & 0xFF;
                    uPos = G;
                    vPos = R;
                }

                // The point, upper left
                int yPos = y * imgWidth + x;
                // The output is row-major within the crop, and position 0 is the pixel at (left,
                // top).
                int currentImagePos = (y - top) * width + (x - left);
                R = data[yPos] & 0xFF;
                B = R;
                currentImageRGB[currentImagePos] = rgbFromYUV(B, uPos, vPos);
                yPos++;

                // The point, upper right
                currentImagePos++;
                R = data[yPos] & 0xFF;
                B = R;
                currentImageRGB[currentImagePos] = rgbFromYUV(B, uPos, vPos);
                // Moves from the upper right pixel to the pixel below the upper left one, that is,
                // down one luma row and back one column.
                yPos += imgWidth - 1;

                // The point, bottom left
                currentImagePos += width - 1;
                R = data[yPos] & 0xFF;
                B = R;
                currentImageRGB[currentImagePos] = rgbFromYUV(B, uPos, vPos);
                yPos++;

                // The point, bottom right
                currentImagePos++;
                R = data[yPos] & 0xFF;
                B = R;
                currentImageRGB[currentImagePos] = rgbFromYUV(B, uPos, vPos);

            }
        }

        return currentImageRGB;
    }


    /**
     * Simple noise reduction on the bitmap
     */
    public static Bitmap imageNoiseReduction(Bitmap bmp) {
        // Each interior pixel becomes the integer mean of its 3x3 neighbourhood, read from the
        // source. The outermost rows and columns are never written, so they stay 0, fully
        // transparent black, in the result.
        int[] pixels = new int[bmp.getWidth()*bmp.getHeight()];
        int r,g,b;
        for (int i = 1; i < bmp.getWidth()-1; i++) {
            for (int j = 1; j < bmp.getHeight()-1; j++) {
                r=g=b = 0;

                r+=Color.red(bmp.getPixel(i-1, j));
                g+=Color.green(bmp.getPixel(i-1, j));
                b+=Color.blue(bmp.getPixel(i-1, j));

                r+=Color.red(bmp.getPixel(i+1, j));
                g+=Color.green(bmp.getPixel(i+1, j));
                b+=Color.blue(bmp.getPixel(i+1, j));

                r+=Color.red(bmp.getPixel(i, j-1));
                g+=Color.green(bmp.getPixel(i, j-1));
                b+=Color.blue(bmp.getPixel(i, j-1));

                r+=Color.red(bmp.getPixel(i, j+1));
                g+=Color.green(bmp.getPixel(i, j+1));
                b+=Color.blue(bmp.getPixel(i, j+1));

                r+=Color.red(bmp.getPixel(i, j));
                g+=Color.green(bmp.getPixel(i, j));
                b+=Color.blue(bmp.getPixel(i, j));

                r+=Color.red(bmp.getPixel(i-1, j-1));
                g+=Color.green(bmp.getPixel(i-1, j-1));
                b+=Color.blue(bmp.getPixel(i-1, j-1));
                
                r+=Color.red(bmp.getPixel(i+1, j-1));
                g+=Color.green(bmp.getPixel(i+1, j-1));
                b+=Color.blue(bmp.getPixel(i+1, j-1));

                r+=Color.red(bmp.getPixel(i-1, j+1));
                g+=Color.green(bmp.getPixel(i-1, j+1));
                b+=Color.blue(bmp.getPixel(i-1, j+1));

                r+=Color.red(bmp.getPixel(i+1, j+1));
                g+=Color.green(bmp.getPixel(i+1, j+1));
                b+=Color.blue(bmp.getPixel(i+1, j+1));

                // average the color values
                r /= 9;
                g /= 9;
                b /= 9;
                // The index j*width + i stores pixels row-major, as Bitmap.createBitmap expects. A
                // sum of nine 255s is only 2295, so the int sums cannot overflow.
                pixels[j*bmp.getWidth() + i] = Color.argb(0xff, r, g, b);
        } }
        return Bitmap.createBitmap(pixels, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps the pixel if it is grey, else it makes it RED.
     */
    public static Bitmap imageFindGreyPixels(Bitmap bmp) {
        // Pixels that fail isGreyPixel are replaced by opaque red, while grey pixels keep their
        // original value, alpha included.
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        for (int i = 0; i < bmp.getWidth(); i++) {
            for (int j = 0; j < bmp.getHeight(); j++) {
                int pixel = bmp.getPixel(i, j);
                if (!isGreyPixel(pixel)) {
                    pixel = 0xffff0000;
                }
                pixels[j*bmp.getWidth()+i] = pixel;
            }
        }
        return Bitmap.createBitmap(pixels, bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Marks pixels that differ sharply from pixels seen shortly before them on the same row,
     * giving 1 for a contrast pixel in a map indexed [x][y]. The threshold is stepped before use,
     * so two calls on the same bitmap can give different maps.
     */
    public static byte[][] contrastCheck(Bitmap bmp) {
        contrastMinimum = contrastMinimum -10;
        if (contrastMinimum < 50) {
            contrastMinimum = 150;
        }
        byte result[][] = new byte[bmp.getWidth()][];
        for (int i=0; i<result.length; i++) {
            result[i] = new byte[bmp.getHeight()];
        }
        for (int y = 0; y < bmp.getHeight(); y++) {
            // Ring buffer of the last width/70 pixels of this row, recreated for every row; a
            // 700-pixel row keeps 10. A width under 70 gives an empty buffer and the modulo below
            // then throws ArithmeticException, so the bitmap must be at least 70 wide.
            int[] pixelCache = new int[bmp.getWidth()/70];
            for (int x = 0; x < bmp.getWidth(); x++) {
                int pixel = bmp.getPixel(x, y);
                boolean contrast = false;
                // A pixel is flagged when its summed absolute channel difference from any cached
                // pixel exceeds contrastMinimum; for example (200,200,200) against (120,120,120)
                // gives 240. Slots holding 0, whether still unfilled or holding a pixel whose
                // value is 0, are skipped.
                for (int c:pixelCache) {
                    if (c == 0) {
                        continue;
                    }
                    int diff = 0;
                    diff += Math.abs(Color.red(c)-Color.red(pixel));
                    diff += Math.abs(Color.green(c)-Color.green(pixel));
                    diff += Math.abs(Color.blue(c)-Color.blue(pixel));
                    if (diff > contrastMinimum) {
                        contrast = true;
                    }
                }
                // The current pixel overwrites the oldest slot only after the comparison, so it is
                // never compared with itself.
                pixelCache[x % pixelCache.length] = pixel;

                result[x][y] = contrast ? (byte)1 : (byte)0;
            }
        }
        return result;
    }

    /**
     * Closes short horizontal gaps between 1 cells in each row, working in place and returning the
     * same array. The reach is data.length/40 columns: a 400-wide map gets 10, and a map under 40
     * wide gets 0, which changes nothing.
     */
    public static byte[][] dataArraySmooth (byte[][] data) {
        int maxdistance = data.length/40;
        for (int y = 0; y < data[0].length; y++) {
            for (int x = 0; x < data.length; x++) {
                if (data[x][y] == 1) {
                    int firstzero = -1;
                    // Scans from the far end of the reach back toward x, so firstzero records the
                    // farthest 1 within reach, and every cell between it and x is then set to 1.
                    // For example, with 1s at x=5 and x=12 and a reach of 10, the scan starts at
                    // 15, finds 12 and fills cells 11 down to 6.
                    for (int i = x+maxdistance >= data.length ? data.length-1 : x + maxdistance; i > x; --i) {
                        if (firstzero != -1) {
                            data[i][y] = 1;
                            continue;
                        }
                        if (data[i][y] == 1) {
                            firstzero = i;

                        }

                    }
                    if (firstzero != -1) {
                        // Resumes the row at the farthest 1 found, because the loop's x++ lands on
                        // firstzero, so a filled run can be extended again from its end.
                        x = firstzero - 1;

                    }
                }
            }
        }
        return data;
    }


    /**
     * From the islands creates a filtered one
     * which has only the longest island :-)
     */
    public static byte[][] longestIslands(byte[][] dataArray) {
        // Keeps only the island with the most cells and clears everything else, writing into
        // dataArray in place. Labels from findIslands start at 2, so maxIsland > 1 is false only
        // for a map with no 1 cells, and then the whole map is cleared. On equal cell counts the
        // lower label wins, that is, the island found first in the row-by-row scan, because the
        // comparison is strict.
        int width = dataArray.length;
        int height = dataArray[0].length;
        int[][] islandArray = findIslands(dataArray, 1);

        int max = 0; //number of islands

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
               if (max < islandArray[j][i]) {
                   max = islandArray[j][i];
               }
            }
        }

        // Label values index this array directly, so its length is the largest label plus one, and
        // slots 0 and 1 stay empty.
        int[] islandStrength = new int[max+1];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (islandArray[j][i] > 0) {
                    islandStrength[islandArray[j][i]]++;
                }
            }
        }
        int maxStrength = 0;
        int maxIsland = 0;
        for (int i = 0; i < islandStrength.length; i++) {
            if (islandStrength[i] > maxStrength) {
                maxStrength = islandStrength[i];
                maxIsland = i;
            }
        }

        for (int i = 0; i < dataArray[0].length; i++) {
            for (int j = 0; j < dataArray.length; j++) {
                if (maxIsland > 1 && islandArray[j][i] == maxIsland) {
                    dataArray[j][i] = 1;
                } else {
                    dataArray[j][i] = 0;
                }
            }
        }
        return dataArray;

    }


    /**
     * Returns a labelled copy of the map and leaves the input unchanged. Scanning row by row, each
     * cell that still holds 1 starts a new island numbered from 2 upward, and the fill turns all
     * of its connected 1 cells to that number so they are not picked again. Cells holding 0 or any
     * other value keep it. bgcolor is handed to changeIslandNumber as the neighbour distance, and
     * every caller passes 1.
     */
    private static int[][] findIslands(byte[][] dataArray, int bgcolor) {
        int width = dataArray.length;
        int height = dataArray[0].length;

        int[][] array = new int[width][];
        for (int i = 0; i<array.length; i++) {
            array[i] = new int[height];

        }
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                array[j][i] = dataArray[j][i];

            }
        }
        // Labels start at 2 so they never collide with the unlabelled value 1.
        int islandIndex = 2;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                if (array[j][i] != 1) {
                    continue;
                }
                changeIslandNumber(array, j, i, 1, islandIndex, width, height, bgcolor);
                ++islandIndex;
            }
        }
        return array;

    }

    /**
     * Flood fills the island starting at (x0, y0), rewriting the from number to the to number.
     *
     * @return bounding rectangle of the island
     */
    private static Rect changeIslandNumber(int[][] island, int x0, int y0, int from, int to, int width, int height, int density) {
        Rect inputRect = new Rect(x0,y0, x0,y0);
        island[x0][y0] = to;
        List<Integer> todos = new ArrayList<Integer>();
        todos.add(new Integer(y0 * width + x0));
        while (todos.size() > 0) {

            List<Integer> subtodos = new ArrayList<Integer>();
            for (int todo : todos) {

                 int y = todo / width;
                 int x = todo % width;

                  if (x < inputRect.left) {
                        inputRect.left = x;
                  }
                    if (x > inputRect.right) {
                        inputRect.right = x;
                    }
                    if (y < inputRect.top) {
                        inputRect.top = y;
                    }
                    if (y > inputRect.bottom) {
                        inputRect.bottom = y;
                    }

                // Queues the eight neighbours that lie density cells away along the row, the
                // column and both diagonals. With density 1, which every call here passes, the
                // fill is 8-connected, so diagonal touches join islands.
                for (int distance=1; distance <= density; distance++) {
                    int xx, yy;
                    yy = y;
                    xx = x + density;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                    xx = x - density;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                    yy = y + density;
                    xx = x;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                    yy = y - density;
                    xx = x;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                    xx = x + density;
                    yy = y + density;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                    xx = x + density;
                    yy = y - density;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                    xx = x - density;
                    yy = y + density;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                    xx = x - density;
                    yy = y - density;
                    checkAndWriteNumberIfItsNotInIsland(island, xx, yy, from, to, subtodos);
                }


            }
            todos = subtodos;

        }
        return inputRect;
    }

    /**
     * Widens the byte map to int and logs it as text through the int overload.
     */
    public static void writeoutislandinfo(byte[][] island) {
        int[][] result = new int[island.length][];
        for (int i=0; i<island.length; i++) {
            result[i] = new int[island[0].length];
        }
        for (int y=0; y<island[0].length; y++) {
            for (int x=0; x<island.length; x++) {
                result[x][y] = island[x][y];
            }
        }
        writeoutislandinfo(result);
    }

    /**
     * Logs the whole map; -1, -1 lies outside the map, so no cell is shown as X.
     */
    public static void writeoutislandinfo(int[][] island) {

        writeoutislandinfo(island, -1, -1);
    }

    /**
     * Writes one log line per row under the tag AFTERI: positive cells print their number, other
     * cells print a space, and the cell at (actualx, actualy) prints X. Multi-digit labels widen
     * their line, so columns line up only while labels stay below 10.
     */
    private static void writeoutislandinfo(int[][] island, int actualx, int actualy) {

            int width = island.length;
            int height = island[0].length;

            //draw the array to the log
        Log.e("AFTERI", "XX");

            for (int i = 0; i < height; i++) {
                String line = "";
                for (int j = 0; j < width; j++) {
                    if (j == actualx && i == actualy) {
                        line+= "X";
                        continue;
                    }
                    if (island[j][i] > 0) {
                        line +=  (island[j][i]);
                    } else {
                        line +=" ";
                    }
                }
                Log.e("AFTERI", line);

        }
    }

    /**
     * Helper for the changeIslandNumber function
     * That's compare a pixel and if it's the same => write the to number on it
     */
    private static void checkAndWriteNumberIfItsNotInIsland(int[][] island, int x, int y, int from, int to, List<Integer> todos) {
        // Out-of-range neighbours are ignored, which lets the caller offer positions beyond every
        // edge without checking them first.
        if (x < 0 || y < 0 || x >= island.length || y >= island[0].length) {
            return; //don't do anything outside the array
        }
        if (island[x][y] == from) {
            island[x][y] = to;
            // The position is encoded with island.length as the row width. This matches the
            // decoding in changeIslandNumber only while callers pass a width equal to
            // island.length, as all calls here do.
            todos.add(new Integer(x + y*island.length));
        }
    }







    /**
     * Creates a bitmap from a binary byte[][] image
     */
    public static Bitmap bmpFromDoubleArray(byte[][] data) {

        // A value of 1 becomes opaque black and any other value opaque white; the bitmap is
        // data.length wide and data[0].length high and is filled row-major.
        int[] pixels = new int[data.length*data[0].length];
        for (int j = 0; j < data[0].length; j++) {
            for (int i = 0; i < data.length; i++) {
                if (data[i][j] == 1) {
                    pixels[j*data.length + i] = 0xff000000;
                } else {
                    pixels[j*data.length + i] = 0xffffffff;
                }
            }
        }

        return Bitmap.createBitmap(pixels, data.length, data[0].length, Bitmap.Config.ARGB_8888);
    }




    /**
     * Finds yellow path on the image
     */
    public static Bitmap findYellowPathInImage(Bitmap original, int divx, int divy) {
        // An immutable input is copied to a mutable ARGB_8888 bitmap, while a mutable input is
        // recoloured in place and returned itself.
        Bitmap result;
        if (!original.isMutable()) {
            result = original.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            result = original;
        }

        // Blocks are width/divx by height/divy pixels, and the last block is narrower when the
        // size does not divide evenly. divx and divy must not exceed the width and height,
        // otherwise the step is 0 and the loops never advance.
        int deltax = result.getWidth()/divx;
        int deltay = result.getHeight()/divy;
        int maxx = result.getWidth()%divx;
        int maxy = result.getHeight()%divy;

        for (int x=0; x < result.getWidth(); x = x+ deltax ) {
            int x2 = x+deltax > result.getWidth() ? result.getWidth() : x+deltax;
            for (int y=0; y < result.getHeight(); y = y+deltay ) {
                int y2 = y+deltay > result.getHeight() ? result.getHeight() : y+deltay;
                int minR = 255;
                int minG = 255;
                int minB = 255;
                int maxR = 0;
                int maxG = 0;
                int maxB = 0;
                int sumR = 0;
                int sumG = 0;
                int sumB = 0;
                int k = 0;


                for (int xx = x; xx<x2; xx++ ) {
                    // Only every second row is sampled for the block statistics, but every row is
                    // recoloured below.
                    for (int yy = y; yy<y2; yy=yy+2) {

                        int loop = result.getPixel(xx, yy);
                        int r = Color.red(loop);
                        int g = Color.green(loop);
                        int b = Color.blue(loop);
                        if (minR > r) minR = r;
                        if (minG > g) minG = g;
                        if (minB > b) minB = b;
                        if (maxR < r) maxR = r;
                        if (maxG < g) maxG = g;
                        if (maxB < b) maxB = b;

                        sumR +=r;
                        sumG +=g;
                        sumB +=b;
                        k++;

                    }

                }
                sumR = sumR/k;
                sumG = sumG/k;
                sumB = sumB/k;
                int maxC = Color.argb(255, maxR, maxG, maxB);
                int minC = Color.argb(255, minR, minG, minB);
                int colors[] = {maxC, minC};
                int colors2[] = {0xffffffff, 0xff000000};

                // A block whose summed channel range exceeds 150 is split between its extremes:
                // each pixel becomes white if it is nearer the per-channel maximum and black if it
                // is nearer the minimum. For example, a maximum of (250,240,80) and a minimum of
                // (60,50,40) give a range of 420. Flatter blocks are painted entirely white.
                if ((maxR-minR)+(maxG-minG)+(maxB-minB)> 150) { //Yellow
                    for (int xx = x; xx<x2; xx++ ) {
                        for (int yy = y; yy<y2; yy++) {
                            int newColor = getNewColorFromColor(result.getPixel(xx,yy), colors, colors2);
                            result.setPixel(xx, yy, newColor);
                        }
                    }
                } else {

                    for (int xx = x; xx<x2; xx++ ) {
                        for (int yy = y; yy < y2; yy++) {
                            result.setPixel(xx, yy, 0xffffffff);
                        }
                    }

                }
           }
        }

        return result;

    }


    /**
     * Block-wise binarisation of a bitmap into a [x][y] map of 0 and 1, using a 20-bin grey
     * histogram for each block. Progress is published once per block column and as 100 at the end,
     * so publisher must not be null.
     */
    public static byte[][] createBlackWhite10ArrayFromBMPOld(Bitmap bitmap, int blocknumberx, int blocknumbery, IProgressPublisher publisher) {
        byte deltared = 20;

        int deltax = bitmap.getWidth()/blocknumberx;
        int deltay = bitmap.getHeight()/blocknumbery;


        byte[][] target = new byte[bitmap.getWidth()][];
        for (int i=0; i<target.length; i++) {
            target[i]=new byte[bitmap.getHeight()];
        }

        int maxx = bitmap.getWidth()%blocknumberx;
        int maxy = bitmap.getHeight()%blocknumbery;

        for (int x=0; x < bitmap.getWidth(); x = x+ deltax ) {
            int x2 = x+deltax > bitmap.getWidth() ? bitmap.getWidth() : x+deltax;
            int progress = 100*x/bitmap.getWidth();
            publisher.publishProgress(progress);
            for (int y=0; y < bitmap.getHeight(); y = y+deltay ) {
                int y2 = y+deltay > bitmap.getHeight() ? bitmap.getHeight() : y+deltay;
                int hisrogram[] = new int[deltared];

                for (int xx = x; xx<x2; xx++ ) {
                    for (int yy = y; yy<y2; yy=yy+2) {

                        int loop = bitmap.getPixel(xx, yy);
                        int r = Color.red(loop);
                        int g = Color.green(loop);
                        int b = Color.blue(loop);
                        // Bin of the integer mean brightness, with each bin 12.75 levels wide: a
                        // mean of 200 falls in bin 15, and 255 would give 20, which is clamped to
                        // 19.
                        int color = (int)((r+g+b)/3*1f/(255f/deltared));
                        if (color >= hisrogram.length) color = hisrogram.length-1;
                        hisrogram[color]++;

                    }

                }
                int colors[] = {0, 1};
                float linhistsize = 255f/deltared;

                int binnumber = 0;
                for (int i=0; i<deltared; i++) {
                    binnumber+=hisrogram[i];
                }

                int cut = 10;
                int min = 0;
                int max = 0;
                // A bin counts when it holds more than 1% of the sampled pixels (binnumber/100).
                // max ends at the highest such bin, and min ends at the lowest such bin from index
                // 1 upward, or at 0 if there is none.
                for (int i=0; i<deltared; i++) {
                    if (hisrogram[i] > binnumber/(1000/cut)) {
                        if (min == 0) min = i;
                        max = i;
                    }
                }

                // Bin centres expressed as grey levels: bin 15 gives 15*12.75 + 6.375 = 197, and
                // bin 3 gives 44.
                int maxcolor = (int)(max*linhistsize+linhistsize/2);
                int mincolor = (int)(min*linhistsize+linhistsize/2);


                // Only a block whose counted bins span more than 4 (deltared/5) is binarised, each
                // pixel getting 0 if its colour is nearer the bright centre and 1 if it is nearer
                // the dark one. Blocks without that spread become all 0.
                if (max-min > deltared/5) {


                    int colors2[] = {Color.argb(0xff, maxcolor, maxcolor, maxcolor), Color.argb(0xff, mincolor, mincolor, mincolor)};
                        for (int xx = x; xx < x2; xx++) {
                            for (int yy = y; yy < y2; yy++) {
                                int newColor = getNewColorFromColor(bitmap.getPixel(xx, yy), colors2, colors);
                                target[xx][yy] = (byte) newColor;
                            }
                        }
                } else {
                    for (int xx = x; xx < x2; xx++) {
                        for (int yy = y; yy < y2; yy++) {
                            target[xx][yy] = (byte)0;
                        }
                    }
                }
            }
        }
        publisher.publishProgress(100);
        return target;
    }


    /**
     * Binarises a signed grey map (brightness minus 128, as made by getBitmapFromBMP) column by
     * column against the histogram of a sliding window of columns. lines keeps one 20-bin
     * histogram per column in the window and hisrogram holds their running sum, so each step adds
     * one column and drops one instead of recounting. publisher may be null.
     */
    public static byte[][] createBlackWhite10ArrayFromBMP(byte[][] bitmap, int size, int k,IProgressPublisher publisher) {
        int width = bitmap.length;
        int height = bitmap[0].length;
        int deltared = 20;
        byte[][] target = new byte[width][];
        for (int i=0; i<target.length; i++) {
            target[i]=new byte[height];
        }

        int binnumber = 0;

        int hisrogram[] = new int[deltared];
        List<int[]> lines = new ArrayList<>();
        // Preloads columns 0 to size-1 before the first step.
        for (int x=0; x<size; x++) {
            addLineToGrayScaleListIfItsAvailable(bitmap, lines, hisrogram, deltared, x);
        }

        for (int x=0; x<width; x++) {
            if (x%50 == 0 && publisher != null) {
                int progress = 100*x/width;
                publisher.publishProgress(progress);
            }
            // From x = k on, the oldest column leaves as column x+size enters, so the window at x
            // spans columns x-k+1 to x+size, clipped at the right edge. With size 20 and k 20, x =
            // 30 uses columns 11 to 50; before x reaches k the window only grows.
            if (x-k >= 0) {
                int line[] = lines.get(0);
                lines.remove(0);
                for (int i=0;i<deltared; i++) {
                    hisrogram[i] -= line[i];
                }
            }

            addLineToGrayScaleListIfItsAvailable(bitmap, lines, hisrogram, deltared, x+size);



            float linhistsize = 255f/deltared;

            binnumber = 0;
            for (int i=0; i<deltared; i++) {
                binnumber+=hisrogram[i];
            }

            int cut = 300;
            int min = 0;
            int max = 0;
            // A bin qualifies when it holds more than 1/300 of the window's pixels, for example
            // more than 40 of 12000. max is the highest qualifying bin, and min is the lowest
            // qualifying bin from 1 upward.
            for (int i=0; i<deltared; i++) {
                if (hisrogram[i] > binnumber/(cut)) {
                    if (min == 0) min = i;
                    max = i;
                }
            }

            int maxcolor = (int)(max*linhistsize+linhistsize/2);
            int mincolor = (int)(min*linhistsize+linhistsize/2);


            // With enough spread, a pixel becomes 1 when its restored 0..255 value is at most the
            // midpoint of the two bin centres. Centres 44 and 197 give 120, so a value of 100 maps
            // to 1 and 150 maps to 0. Columns without the spread are all 0.
            if (max-min > deltared/5) {

                for (int y = 0; y < height; y++) {
                    int color = bitmap[x][y]+128;
                    target[x][y] = (byte)(color > (maxcolor+mincolor)/2 ? 0 : 1);
                }
            } else {
                for (int y = 0; y < height; y++) {
                    target[x][y] = 0;
                }
            }
        }






        if (publisher != null) {
            publisher.publishProgress(100);
        }
        return target;
    }

    /**
     * Builds the 20-bin histogram of column x, adds it to the running total and appends it to
     * lines; a column beyond the right edge adds nothing.
     */
    private static void addLineToGrayScaleListIfItsAvailable(byte[][] data, List<int[]> lines, int[] hisrogram, int deltared, int x) {
        int width = data.length;
        int height = data[0].length;
        if (x >= width) return;

        int line[] = new int[deltared];
        for (int y = 0; y < height; y++) {
            // The stored byte plus 128 restores the 0..255 range; 255 divided by 12.75 gives 20,
            // which is clamped to 19.
            int color = (int) ((data[x][y] + 128) * 1f / (255f / deltared));
            if (color >= deltared) color = deltared - 1;
            line[color]++;
        }
        for (int i = 0; i < deltared; i++) {
            hisrogram[i] += line[i];
        }
        lines.add(line);
    }



    /**
     * Finds the entry of colors nearest to source by summed absolute RGB difference and returns
     * the entry of colors2 at the same index, so the two arrays are parallel. The start value
     * 10000 exceeds the largest possible difference of 765, so the first entry is always taken
     * unless a later one is strictly nearer, and ties keep the earlier index.
     */
    private static int getNewColorFromColor(int source, int[] colors, int[] colors2) {
        int r = Color.red(source);
        int g = Color.green(source);
        int b = Color.blue(source);
        int mindiff = 10000;
        int pos = 0;
        for (int i=0; i<colors.length; i++) {
            int treshold = colors[i];
            int diff = Math.abs(r-Color.red(treshold))+Math.abs(g-Color.green(treshold))+Math.abs(b-Color.blue(treshold));
            if (diff < mindiff) {
                mindiff = diff;
                pos = i;
            }

        }
        return colors2[pos];

    }

    /**
     * A pixel is grey when no two of its channels differ by more than 50; (120,160,100) fails
     * because green and blue differ by 60.
     */
    private static boolean isGreyPixel(int pixel) {
        int red = Color.red(pixel);
        int green = Color.green(pixel);
        int blue = Color.blue(pixel);
        if (Math.abs(red-green) > 50f) return false;
        if (Math.abs(red-blue) > 50f) return false;
        if (Math.abs(blue-green) > 50f) return false;
        return true;
    }

    /**
     * Generic filtering algorithm for an image filter specified by a matrix.
     * @param src source image to be filtered
     * @param matrix filter matrix
     * @return filtered image
     */
    public static Bitmap filterBmpWithMatrix(Bitmap src, float[] matrix) {
        // matrix is read as a 3x3 kernel in row-major order, with the row index giving the
        // vertical offset, so it must hold at least 9 values. The kernel is applied as a
        // correlation, without flipping.
        int w = src.getWidth();
        int h = src.getHeight();
        int RADIUS = 1;
        int size = 2*RADIUS+1;
        int r, g, b;
        int[] pixelsSrc = new int[w*h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
            float rt = 0, gt = 0, bt = 0;
            float sumt = 0;
            for (int mrow = -RADIUS; mrow <= RADIUS; mrow++)
                for (int mcol = -RADIUS; mcol <= RADIUS; mcol++) {
                    float f = matrix[(mrow + RADIUS)*size + mcol + RADIUS];
                    int newX = x + mcol;
                    int newY = y + mrow;
                    // Taps that fall outside the image add nothing to the colour sums, but their
                    // weight is added to sumt.
                    if (newX < 0 || newX >= w || newY < 0 || newY >= h) {
                        sumt +=f;
                        continue;
                    }
                    int loop = src.getPixel(newX, newY);
                    rt += Color.red(loop) * f;
                    gt += Color.green(loop) * f;
                    bt += Color.blue(loop) * f;
                }
                // compensate the weights that fell outside the image
                if (sumt > 0) {
                    // Adding rt*sumt/(1-sumt) is the same as dividing by 1-sumt, which rescales a
                    // kernel whose weights total 1 to the weights that remained inside. For the
                    // box blur at a corner, 5 of 9 taps are outside and sumt is 5/9, so the sum of
                    // the 4 inside pixels times 1/9 is divided by 4/9, giving their plain mean. A
                    // sumt of 0 or below leaves the sums unscaled.
                    rt = rt + (rt*sumt)/(1-sumt);
                    gt = gt + (gt*sumt)/(1-sumt);
                    bt = bt + (bt*sumt)/(1-sumt);

                }
            // Channels are clamped to 0..255, so negative filter responses, such as the opposite
            // sign of an edge kernel, become 0.
            r = (int) (rt < 0 ? 0 : rt > 255 ? 255 : rt);
            g = (int) (gt < 0 ? 0 : gt > 255 ? 255 : gt);
            b = (int) (bt < 0 ? 0 : bt > 255 ? 255 : bt);
            // Packs an opaque ARGB value by hand, row-major.
            pixelsSrc[y * w + x] = 0xff << 24 | (r << 16) | (g << 8) | b;

        }
        return Bitmap.createBitmap(pixelsSrc, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getBitmapFromYUV(byte[] data, int cameraPreviewWidth, int cameraPreviewHeight, Rect rectWindowgraph) {
        // Widens the window outward to an even left and top and an odd right and bottom, as
        // getYUV420SPpixelDataInRGB requires, and this modifies the caller's Rect. For example
        // (3,5)-(10,20) becomes (2,4)-(11,21), which gives a 10 by 18 bitmap.
        if (rectWindowgraph.left%2 == 1) rectWindowgraph.left--;
        if (rectWindowgraph.top%2 == 1) rectWindowgraph.top--;
        if (rectWindowgraph.bottom%2 == 0) rectWindowgraph.bottom++;
        if (rectWindowgraph.right%2 == 0) rectWindowgraph.right++;

        int[] image = getYUV420SPpixelDataInRGB(data, cameraPreviewWidth, cameraPreviewHeight, rectWindowgraph.left, rectWindowgraph.top, rectWindowgraph.right, rectWindowgraph.bottom);
        return Bitmap.createBitmap(image, rectWindowgraph.right - rectWindowgraph.left + 1, rectWindowgraph.bottom - rectWindowgraph.top + 1, Bitmap.Config.ARGB_8888);
    }

    public static byte[][] getGreyScaledBitmapFromBMP(Bitmap original, Rect rectWindowgraph) {
        // Uses the usual exclusive right and bottom of Rect, so the result is width() by height()
        // and is indexed [x - left][y - top].
        byte result[][] = new byte[rectWindowgraph.width()][];
        for (int i=0; i<rectWindowgraph.width(); i++) {
            result[i] = new byte[rectWindowgraph.height()];
        }
        float deltared = 256f/GRAY_SCALE_FOR_RED_FIND;
        for (int i=rectWindowgraph.top; i<rectWindowgraph.bottom; i++) {
            for (int j=rectWindowgraph.left; j<rectWindowgraph.right; j++) {
                int x = original.getPixel(j, i);
                int r = Color.red(x);
                int g = Color.green(x);
                int b = Color.blue(x);
                // Mean brightness divided by 25.6 gives levels 0..9: a mean of 200 gives 7, and
                // 255 gives 9.
                int color = (int)(1f*(r+g+b)/3/deltared);
                result[j-rectWindowgraph.left][i-rectWindowgraph.top] = (byte)color;
            }
        }
        return result;
    }

    public static byte[][] getBitmapFromBMP(Bitmap original, Rect rectWindowgraph) {
        byte result[][] = new byte[rectWindowgraph.width()][];
        for (int i=0; i<rectWindowgraph.width(); i++) {
            result[i] = new byte[rectWindowgraph.height()];
        }
        for (int i=rectWindowgraph.top; i<rectWindowgraph.bottom; i++) {
            for (int j=rectWindowgraph.left; j<rectWindowgraph.right; j++) {
                int x = original.getPixel(j, i);
                int r = Color.red(x);
                int g = Color.green(x);
                int b = Color.blue(x);
                // Subtracting 128 fits the 0..255 mean into a signed byte (-128..127); readers
                // such as getGrayBitmapFromByteArray and createBlackWhite10ArrayFromBMP add 128
                // back.
                int color = (r+g+b)/3;
                color = color -128;
                result[j-rectWindowgraph.left][i-rectWindowgraph.top] = (byte)color;
            }
        }
        return result;
    }

    public static Bitmap getGrayBitmapFromByteArray(byte[][] arrayWindowgraph) {
        int result[] = new int[arrayWindowgraph.length * arrayWindowgraph[0].length];
        for (int j = 0; j < arrayWindowgraph[0].length; j++) {
            for (int i = 0; i < arrayWindowgraph.length; i++) {

                // Reverses the -128 shift applied by getBitmapFromBMP before building the RGB_565
                // grey pixel.
                int color = arrayWindowgraph[i][j];
                color +=128;

                result[j*arrayWindowgraph.length + i] = Color.rgb(color, color, color);
            }
        }
        return Bitmap.createBitmap(result, arrayWindowgraph.length, arrayWindowgraph[0].length, Bitmap.Config.RGB_565);
    }

    public static Bitmap getBitmapFromBMPRealBitmap(Bitmap original, Rect rectWindowgraph) {
        // Copies the window's pixels unchanged into a new RGB_565 bitmap, which drops alpha and
        // reduces colour depth; right and bottom are exclusive.
        int result[] = new int[rectWindowgraph.width()*rectWindowgraph.height()];
        for (int i=rectWindowgraph.top; i<rectWindowgraph.bottom; i++) {
            for (int j=rectWindowgraph.left; j<rectWindowgraph.right; j++) {
                int x = original.getPixel(j, i);
                result[(i-rectWindowgraph.top)*rectWindowgraph.width()+j-rectWindowgraph.left] = x;
            }
        }
        return Bitmap.createBitmap(result,rectWindowgraph.width(), rectWindowgraph.height(),Bitmap.Config.RGB_565);
    }

    public static Bitmap redTreshold(Bitmap original) {
        int result[] = new int[original.getWidth()*original.getHeight()];
        for (int j=0; j<original.getHeight(); j++) {
            for (int i=0; i<original.getWidth(); i++) {
                int x = original.getPixel(i, j);
                int r = Color.red(x);
                // Only the red channel decides: red under 100 becomes white and red of 100 or more
                // becomes black, whatever green and blue are.
                if (r<100) {
                    result[j*original.getWidth()+i] = 0xffffffff;
                } else {
                    result[j*original.getWidth()+i] = 0xff000000;
                }
            }
        }
        return Bitmap.createBitmap(result,original.getWidth(), original.getHeight(),Bitmap.Config.ARGB_8888);
    }

    public static Bitmap toDrawingBitmap(Bitmap original) {
        int result[] = new int[original.getWidth()*original.getHeight()];
        for (int j=0; j<original.getHeight(); j++) {
            for (int i=0; i<original.getWidth(); i++) {
                int r = Color.red(original.getPixel(i, j));
                int g = Color.green(original.getPixel(i, j));
                int b = Color.blue(original.getPixel(i, j));
                result[j*original.getWidth()+i] = 0xffffffff;

                // Integer division followed by multiplication snaps each channel down to a
                // multiple of 20, for example 255 to 240 and 19 to 0, which flattens gradients
                // into bands.
                result[j*original.getWidth()+i] = Color.argb(0xff,r/20*20, g/20*20, b/20*20);
            }
        }
        return Bitmap.createBitmap(result,original.getWidth(), original.getHeight(),Bitmap.Config.ARGB_8888);
    }

    public static Bitmap getSobeledBitmap(Bitmap original) {

        //sobel
        float[] matrix = {-1f/9, 0f, 1f/9,
                          -2f/9, 0f, 2f/9,
                          -1f/9, 0f, 1f/9};

        // Two Sobel kernels scaled by 1/9 are used: this one responds to change along a row and
        // the second to change along a column. Because filterBmpWithMatrix clamps negatives to 0,
        // each edge map keeps only the edges whose response is positive.
        Bitmap edge1 = filterBmpWithMatrix(original, matrix);

        float[] matrix2 = {-1f/9,-2f/9,-1f/9,
                          0f,0f,0f,
                          1f/9,2f/9,1f/9};


        Bitmap edge2 = filterBmpWithMatrix(original,matrix2);


        int result[] = new int[original.getWidth()*original.getHeight()];

        // Each pixel also reads its two left neighbours, so the loops start at 2, and rows and
        // columns 0 and 1 stay 0 in the result.
        for (int j = 2; j<original.getHeight(); j++) {
            for (int i = 2; i<original.getWidth(); i++) {
                int sum0 = 0;
                int sum1 = 0;
                int sum2 = 0;


                int x = edge1.getPixel(i, j);
                int y = edge2.getPixel(i, j);
                // Gradient magnitude from the red channel of both edge maps. sum0, sum1 and sum2
                // receive identical values, so sum is three times the summed magnitudes of the
                // pixel and its two left neighbours.
                sum0+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));
                sum1+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));
                sum2+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));

                x = edge1.getPixel(i-1, j);
                y = edge2.getPixel(i-1, j);
                sum0+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));
                sum1+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));
                sum2+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));

                x = edge1.getPixel(i-2, j);
                y = edge2.getPixel(i-2, j);
                sum0+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));
                sum1+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));
                sum2+= (int)Math.sqrt(Color.red(x)*Color.red(x)+Color.red(y)*Color.red(y));

                int sum = sum0+sum1+sum2;

                if (sum < 0) sum = 0;
                if (sum > 255) sum = 255;
                // After clamping, sum is binarised: a value above 30, meaning summed magnitudes
                // above 10, gives white, and anything else gives black.
                if (sum>30) sum = 255; else sum = 0;

                result[j*original.getWidth()+i] = Color.argb(0xff,sum, sum, sum);
            }
        }

        return Bitmap.createBitmap(result, original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

    }

    public static byte[][] getRedSquare1(Bitmap original) {

        byte[][] originalMap = new byte[original.getWidth()][];
        for (int i=0; i<originalMap.length; i++) {
            originalMap[i] = new byte[original.getHeight()];
        }

        // The first pass finds the darkest and brightest mean brightness in the image, and the
        // threshold is their midpoint; for example 20 and 220 give 120.
        int mybirghtest = 0;
        int mymindarkest = 255;
        int maxcolorred = 0;
        int maxcolorgreen = 0;
        int maxcolorblue = 0;
        int mincolorred = 255;
        int mincolorgreen = 255;
        int mincolorblue = 255;

        for (int j=0; j<original.getHeight(); j++) {
            for (int i=0; i<original.getWidth(); i++) {
                int x = original.getPixel(i, j);
                int r = Color.red(x);
                int g = Color.green(x);
                int b = Color.blue(x);

                if (r > maxcolorred) maxcolorred = r;
                if (g > maxcolorgreen) maxcolorgreen = g;
                if (b > maxcolorblue) maxcolorblue = b;
                if (r < mincolorred) mincolorred = r;
                if (g < mincolorgreen) mincolorgreen = g;
                if (b < mincolorblue) mincolorblue = b;

                int mean = (r+g+b)/3;
                if (mean < mymindarkest) mymindarkest = mean;
                if (mean > mybirghtest) mybirghtest = mean;


            }
        }

        int tresh = (mybirghtest + mymindarkest)/2;

        for (int j=0; j<original.getHeight(); j++) {
            for (int i=0; i<original.getWidth(); i++) {
                int x = original.getPixel(i, j);
                int r = Color.red(x);
                int g = Color.green(x);
                int b = Color.blue(x);



                // A pixel is marked 1 when red is above the midpoint and green and blue are both
                // below it, as (200,50,40) is with threshold 120; all other cells keep their
                // initial 0.
                if (r>tresh && g<tresh && b<tresh) {
                    originalMap[i][j] = 1;
                }

            }
        }

        return originalMap;

    }


    /**
     * Finds a roughly square patch whose colour differs from the image's corners. The blurred
     * image is binned on an 8 by 8 grid of red level against the mean of green and blue; the peaks
     * of that histogram are ranked and grown into regions, each pixel takes its region's rank, and
     * the ranks seen at the four corners count as background. The rest is split into islands, and
     * the most square island of suitable size and position is returned, or null if none fits.
     */
    public static Rect getRedSquareCurrent(Bitmap original) {

        float[] matrix = {1f/9,1f/9,1f/9,
                1f/9,1f/9,1f/9,
                1f/9,1f/9,1f/9};

        Bitmap redredred = filterBmpWithMatrix(original, matrix);

        // One range covers both axes: it runs from the lowest to the highest value among all red
        // levels and green-blue means of the blurred image.
        int mybirghtest = 0;
        int mymindarkest = 255;

        for (int j=0; j<redredred.getHeight(); j++) {
            for (int i=0; i<redredred.getWidth(); i++) {
                int x = redredred.getPixel(i, j);
                int r = Color.red(x);
                int k = (Color.green(x)+Color.blue(x))/2;

                if (mymindarkest > r) mymindarkest = r;
                if (mybirghtest < r) mybirghtest = r;
                if (mymindarkest > k) mymindarkest = k;
                if (mybirghtest < k) mybirghtest = k;

            }
        }

        // parts = 8 makes the grid 8 by 8 cells, which bounds the number of peaks and region
        // labels at 64.
        int parts = 8;
        int binsred[][] = new int[parts][];
        for (int i=0; i<parts;i++) {
            binsred[i] = new int[parts];
        }
        // The bin width is the range plus one divided by 8. A range from 10 to 249 gives 240/8 =
        // 30, so red 200 with a green-blue mean of 60 lands in cell [6][1].
        int treshold = mybirghtest - mymindarkest + 1;
        float bin =1f* treshold / parts;
        for (int j=0; j<redredred.getHeight(); j++) {
            for (int i=0; i<redredred.getWidth(); i++) {
                int x = redredred.getPixel(i, j);
                int r = Color.red(x);
                int g = Color.green(x);
                int b = Color.blue(x);
                int k = (g+b)/2;
                int rb = (int) ((r-mymindarkest)*1f/bin);
                int gb = (int) ((k-mymindarkest)*1f/bin);
                if (rb<0) rb=0;
                if (rb>=parts) rb=parts-1;
                if (gb<0) gb=0;
                if (gb>=parts) gb=parts-1;

                binsred[rb][gb]++;

            }
        }


        // Cells whose red bin index is above their green-blue bin index are emptied, so peaks can
        // only occur where rb is not above gb.
        for (int i = 0; i < parts; i++) {
            for (int k=0; k < parts; k++) {

                if (i > k) {
                    binsred[i][k] = 0;
                }

            }
        }

        int[][] tresh = new int[parts][];
        for (int i=0; i<parts; i++) {
            tresh[i] = new int[parts];
        }



        EQLLogger.logError("NEXT "+original.getHeight()+" "+original.getWidth());

        //mark the local maxima of the histogram, and write out the histogram
        for (int i = 0; i < parts; i++) {
            String k = "S: ";
            for (int l=0; l < parts; l++) {
                tresh[i][l] = 0;
                if (binsred[i][l] > 0) {
                    int tresholdNumber1 = 0;

                    if (i != 0) tresholdNumber1 = binsred[i-1][l];

                    int tresholdNumber2 = 0;

                    if (l != 0) tresholdNumber2 = binsred[i][l-1];

                    // A non-empty cell is a peak when it is strictly greater than its upper and
                    // left neighbours and not smaller than its lower and right ones, with grid
                    // edges counting as passing. A peak is stored as its negated pixel count so
                    // the ranking below can search for the most negative value.
                    boolean tth = true;
                    if (i != 0 && tresholdNumber1 >= binsred[i][l])  tth = false;
                    boolean tth2 = true;
                    if (l != 0 && tresholdNumber2 >= binsred[i][l])  tth2 = false;

                    int tresholdNumber3 = 0;
                    if (i < parts-1) {
                        tresholdNumber3 = binsred[i+1][l];
                    }
                    int tresholdNumber4 = 0;
                    if (l < parts-1) {
                        tresholdNumber4 = binsred[i][l+1];
                    }
                    boolean frth = true;
                    if (i != parts-1 && tresholdNumber3 > binsred[i][l])  frth = false;
                    if (i == parts - 1) frth = true;
                    boolean frth2 = true;
                    if (l != parts-1 && tresholdNumber4 > binsred[i][l])  frth2 = false;
                    if (l == parts - 1) frth2 = true;

                    if (tth && tth2 && frth && frth2) {
                        int pixelnumber = binsred[i][l];
                        tresh[i][l] = -pixelnumber;
                    }
                }
                k+=binsred[i][l] + "     ";
            }
            EQLLogger.logError(k);
        }


        // number the local maxima in the order of their strength
        int chnumber = -1;
        // Each pass finds the most negative entry, which is the largest remaining peak, and
        // replaces it with the next rank from 1; equal counts go to the first cell in scan order.
        // The loop stops when no negative entry remains.
        int n =1;
        while (chnumber < 0) {
            chnumber = 0;
            int nx = 0;
            int ny = 0;
            for (int i = 0; i < parts; i++) {
                for (int j = 0; j < parts; j++) {
                    if (chnumber > tresh[i][j]) {
                        chnumber = tresh[i][j];
                        nx = i;
                        ny = j;
                    }
                }
            }
            if (chnumber < 0) {
                tresh[nx] [ny] = n;
                n++;
            }
        }

        // Negation turns the ranks into negative labels -1, -2 and so on, marking every peak as a
        // region front to grow from, while empty cells stay 0.
        for (int i=0; i<parts; i++) {
            for (int j=0; j<parts; j++) {
                tresh[i][j] = -tresh[i][j];
            }
        }

        int hh = ONE_ARRAY_HELPER_NUMBER;

        // grow the numbered regions into the empty neighbour cells
        boolean ish = true;
        // Each front cell, which is negative, takes its positive label and offers that label to
        // its zero 4-neighbours as hh plus the label. Values above hh become new fronts only after
        // the full scan, so a region grows by one ring per pass instead of chaining across the
        // grid within a pass. The loop ends after a pass that finds no front, and each zero cell
        // goes to whichever region reaches it first in scan order.
        while (ish) {
            ish = false;

            for (int i = 0; i < parts; i++) {
                for (int j = 0; j < parts; j++) {
                    if (tresh[i][j] < 0) {
                        int x = tresh[i][j];
                        tresh[i][j] = -tresh[i][j];
                        if (i > 0 && tresh[i-1][j] == 0) {
                            tresh[i-1][j] = hh-x;

                        }

                        if (j < parts-1 && tresh[i][j+1] == 0) {
                            tresh[i][j + 1] = hh - x;

                        }

                        if (i < parts-1 && tresh[i+1][j] == 0) {
                            tresh[i+1][j] = hh-x;

                        }

                        if ( j > 0 && tresh[i][j-1] == 0) {
                            tresh[i][j-1] = hh-x;

                        }
                        ish = true;
                    }
                }
            }
            for (int i = 0; i < parts; i++) {
                for (int j = 0; j < parts; j++) {
                    if (tresh[i][j] > hh) {
                        tresh[i][j] = -(tresh[i][j]-hh);
                    }
                }
            }
        }

        EQLLogger.logError("Color map: "+original.getHeight()+" "+original.getWidth());

        for (int i = 0; i < parts; i++) {
            String k = "S: ";
            for (int l=0; l < parts; l++) {

                k+=tresh[i][l] + "     ";
            }
            EQLLogger.logError(k);
        }




        // Every pixel is mapped back to the cell it was counted in and takes that cell's region
        // label, which lies between 1 and 64 and so fits a byte.
        byte[][] chars = new byte[redredred.getWidth()][];
        for (int i=0; i<chars.length; i++) {
            chars[i] = new byte[redredred.getHeight()];
        }

        for (int j=0; j<redredred.getHeight(); j++) {
            for (int i=0; i<redredred.getWidth(); i++) {
                int x = redredred.getPixel(i, j);
                int r = Color.red(x);
                int g = Color.green(x);
                int b = Color.blue(x);

                int k = (g+b)/2;
                int rb = (int) ((r-mymindarkest)*1f/bin);
                int gb = (int) ((k-mymindarkest)*1f/bin);
                if (rb<0) rb=0;
                if (rb>=parts) rb=parts-1;
                if (gb<0) gb=0;
                if (gb>=parts) gb=parts-1;


                chars[i][j] = (byte)tresh[rb][gb];


            }
        }





        int maxx = chars.length - 1;
        int maxy = chars[0].length - 1;

        // The labels found at the four corner pixels are taken as background: any pixel carrying
        // one of them becomes 0, and every other labelled pixel becomes 1.
        int levels[] = {chars[0][0], chars[maxx][0], chars[0][maxy], chars[maxx][maxy]};


        for (int j=0; j<redredred.getHeight(); j++) {
            for (int i=0; i<redredred.getWidth(); i++) {
                for (double level:levels) {
                    if (chars[i][j] == level) chars[i][j] = 0;
                }
                if (chars[i][j]  > 0) {
                    chars[i][j] = 1;
                }

            }
        }

        // The foreground islands are labelled, and then each is filled back to 1 while its
        // bounding rectangle is recorded. The refill stops the scan from meeting the same island
        // twice, so rects gets one entry per island, ordered by leftmost column.
        int[][] iii = findIslands(chars, 1);


        List<Rect> rects = new ArrayList<>();
        for (int i=0; i<iii.length; i++) {
            for (int j = 0; j < iii[0].length; j++) {
                if (iii[i][j] > 1) {
                    rects.add(changeIslandNumber(iii, i, j, iii[i][j], 1, iii.length, iii[0].length,1));
                }
            }
        }


        Rect potencial = null;
        int max = iii.length;
        int max2 = iii.length;
        int max3 = iii[0].length;

        // The size limits scale with the image width. At 650 pixels risza is 200, so a candidate
        // must be between 50 and 200 wide and high (exclusive), have left and right beyond 100
        // with right below 550, and have top less than the height minus 100. Because the
        // rectangles are inclusive, width() and height() are one less than the pixel span.
        float risza = 1f*max/3.25f;
        EQLLogger.logError("R: "+risza);

        for (Rect r : rects) {
            EQLLogger.logError("Rect: "+r);

            if (r.height() < risza && r.width() < risza && r.height() > risza/4 && r.width() > risza/4 && r.left > risza/2 && r.right > risza/2 && r.right < max2-risza/2 && r.top < max3-risza/2) {
                EQLLogger.logError(""+r.height()+"-"+r.width()+"  "+risza/3);
                if (potencial == null) {
                    potencial = r;
                }
                // Among the candidates, the one whose height and width differ least wins. The
                // first candidate is compared with itself, and ties keep the earlier one.
                int h = Math.abs(r.height() - r.width());
                int h2 = Math.abs(potencial.height() - potencial.width());
                EQLLogger.logError("aa "+h+" "+h2);
                if (h < h2) {
                    potencial = r;
                }
            }
            EQLLogger.logError("Current: "+r);
        }

        return potencial;


    }


    /**
     * Splits the image into zones of similar quantised colour and returns a [x][y] map of zone
     * numbers, logging each pass of the merge loop.
     */
    public static int[][] getSeparationByColor(Bitmap original) {
        int[][] colorMap = new int[original.getWidth()][];
        for (int i=0; i<colorMap.length;i++) {
            colorMap[i] = new int[original.getHeight()];
        }

        int[][] colorRectZones = new int[original.getWidth()][];
        for (int i=0; i<colorRectZones.length;i++) {
            colorRectZones[i] = new int[original.getHeight()];
        }

        for (int i=0; i<colorMap.length; i++) {
            for (int j = 0; j < colorMap[0].length; j++) {
                int pixel = original.getPixel(i, j);
                // Each channel is divided by COLOR_DIVIDER, and Color.argb serves only to pack the
                // three 0..5 values into one int.
                colorMap[i][j] = Color.argb(0xff, Color.red(pixel)/COLOR_DIVIDER, Color.green(pixel)/COLOR_DIVIDER, Color.blue(pixel)/COLOR_DIVIDER);
            }

        }

        int n = 1;

        for (int i=0; i<colorRectZones.length; i++) {
            for (int j = 0; j < colorRectZones[0].length; j++) {
                // The array is new, so every cell passes this test, and cell (i, j) gets i*height
                // + j + 1, numbering down each column.
                if (colorRectZones[i][j] == 0) {
                    colorRectZones[i][j] = n;
                    n++;
                }

            }

        }

        boolean isMoreIteration = true;
        int k =0;
        int chh =1;
        // Zones merge over repeated passes. A pixel takes its upper neighbour's zone when that
        // zone number is lower and the quantised colours differ by at most 1 in total, otherwise
        // its left neighbour's under the same test. Passes repeat until one changes nothing. Row 0 and column 0 are never
        // rewritten and keep their starting numbers.
        while (isMoreIteration) {

            EQLLogger.logError("Iteration: "+k+" Changed: "+chh);

            k++;
            chh = 0;
            isMoreIteration = false;
            for (int j = 1; j < colorMap[0].length; j++) {
                for (int i = 1; i < colorMap.length; i++) {

                    int actualpix = colorMap[i][j];
                    int uni = colorMap[i][j - 1];
                    int dif = Math.abs(Color.red(actualpix) - Color.red(uni)) + Math.abs(Color.green(actualpix) - Color.green(uni)) + Math.abs(Color.blue(actualpix) - Color.blue(uni));
                    if (dif <= 1 && colorRectZones[i][j] > colorRectZones[i][j-1]) {
                        isMoreIteration = true;
                        colorRectZones[i][j] = colorRectZones[i][j-1];
                        chh++;

                    } else {

                        uni = colorMap[i - 1][j];
                        dif = Math.abs(Color.red(actualpix) - Color.red(uni)) + Math.abs(Color.green(actualpix) - Color.green(uni)) + Math.abs(Color.blue(actualpix) - Color.blue(uni));
                        if (colorRectZones[i - 1][j] < colorRectZones[i][j] && dif <= 1) {
                            isMoreIteration = true;
                            colorRectZones[i][j] = colorRectZones[i-1][j];
                            chh++;
                        }
                    }
                }
            }

        }

        return colorRectZones;


    }


    public static byte[][] getRedSquare3(Bitmap original) {

        // Counts the greyscale levels 0..9 of the whole image and logs the counts; the greyscale
        // map itself is returned, and the histogram is only logged.
        byte[][] bytes = ImageUtil.getGreyScaledBitmapFromBMP(original, new Rect(0,0, original.getWidth(), original.getHeight()));

        int v = GRAY_SCALE_FOR_RED_FIND;

        int histogram[] = new int[v];

        for (int y =0; y<original.getHeight(); y++) {
            for (int x = 0; x < original.getWidth(); x++) {
                // Levels from getGreyScaledBitmapFromBMP are 0..9 and never negative, so they
                // index the 10-slot histogram directly; dividing by 1 leaves them unchanged.
                int h = (int) (bytes[x][y]/1);
                histogram[h]++;
            }
        }

        for (int j = 0; j < GRAY_SCALE_FOR_RED_FIND; j++) {
            EQLLogger.logError(""+j+": "+histogram[j]);
        }

        return bytes;
    }

    /**
     * Merges some features of the islands search and longest island search...
     */
    public static Rect getRedSquare(Bitmap original) {

        // Blurs with a 3x3 box filter, marks the pixels that pass isRed, keeps the largest
        // connected red region and returns its bounding box with inclusive right and bottom, or
        // null when no pixel is red.
        float[] matrix = {1f/9,1f/9,1f/9,
                1f/9,1f/9,1f/9,
                1f/9,1f/9,1f/9};
        Bitmap blured = filterBmpWithMatrix(original, matrix);

        byte[][] mapOfRed = new byte[blured.getWidth()][];
        for (int i=0; i<mapOfRed.length; i++) {
            mapOfRed[i] = new byte[blured.getHeight()];
        }


        for (int y =0; y<blured.getHeight(); y++) {
            for (int x = 0; x < blured.getWidth(); x++) {
                int pix = blured.getPixel(x, y);
                if (isRed(pix)) {
                    mapOfRed[x][y] = 1;
                } else {
                    mapOfRed[x][y] = 0;
                }
            }
        }

        byte[][] smallbytes = longestIslands(mapOfRed);

        return findRectForIsland(smallbytes);

    }

    /**
     * Renders a label map: 0 is white, 1 is black, labels from 2 upward get distinct colours, and
     * negative values fall through to black.
     */
    public static Bitmap getBitmapFrom10bytes(byte[][] smallbytes) {

        int result[] = new int[smallbytes.length*smallbytes[0].length];
        for (int j=0; j<smallbytes[0].length; j++) {
            for (int i=0; i<smallbytes.length; i++) {
                int c = 0xff000000;
                if (smallbytes[i][j] == 0) c = 0xffffffff;
                if (smallbytes[i][j] > 1) {
                    // Labels cycle through twelve colours for each intensity step. With w = label
                    // - 2, the base is black when w % 12 is below 6 and white otherwise, w % 6
                    // picks which channels are set to 255 - a, and a = (w/12 + 1)*50 deepens each
                    // cycle. Label 2 gives (205,0,0) and label 9 gives (255,205,255).
                    int w = (smallbytes[i][j] -2);
                    int a = (w / 12 + 1)*50;
                    int r,g,b;
                    if (w % 12 >= 6) {
                        r = 0xff;
                        g = 0xff;
                        b = 0xff;
                    } else {
                        r = 0x00;
                        g = 0x00;
                        b = 0x00;
                    }
                    int k = w%6;
                    if (k == 0 || k == 3 || k == 4) r = 0xff - a;
                    if (k == 1 || k == 3 || k == 5) g = 0xff - a;
                    if (k == 2 || k == 4 || k == 5) b = 0xff - a;
                    c = Color.argb(0xff,r, g, b);
                }

                result[j*smallbytes.length + i] = c;
            }



        }
        return Bitmap.createBitmap(result, smallbytes.length, smallbytes[0].length, Bitmap.Config.ARGB_8888);

    }

    /**
     * Red must be at least 100, and green and blue must each be no more than four fifths of red,
     * computed with integer division. Red 150 allows up to 120, so (150,100,90) passes and
     * (150,130,90) does not.
     */
    private static boolean isRed(int pix) {
        int r = Color.red(pix);
        int g = Color.green(pix);
        int b = Color.blue(pix);
        if (r < 100) return false;
        int treshold = ((r/5)*4);
        if (g > treshold) return false;
        if (b > treshold) return false;
        return true;
    }

    /**
     * Bounding box of all cells above 0, with inclusive right and bottom; an empty map leaves maxx
     * at 0 and yields null.
     */
    public static Rect findRectForIsland(byte[][] mapOfIsland) {
        int minx, miny, maxx, maxy;
        maxx = 0;
        maxy = 0;
        minx = mapOfIsland.length;
        miny = mapOfIsland[0].length;
        for (int j=0; j<mapOfIsland[0].length; j++) {
            for (int i=0; i<mapOfIsland.length; i++) {
                if (mapOfIsland[i][j] > 0) {
                    if (i < minx) minx = i;
                    if (i > maxx) maxx = i;
                    if (j < miny) miny = j;
                    if (j > maxy) maxy = j;
                }
            }
        }
        if (maxx == 0) return null;
        return new Rect(minx, miny, maxx, maxy);
    }

    /**
     * Cuts a signed grey map into one bitmap per character-like shape. The map is binarised with a
     * 20-column window, shapes are labelled and boxed, boxes that are too short or lie away from
     * the tallest shape's band are dropped, vertically stacked neighbours are merged, and each box
     * is rendered with a margin. The first 80 percent of progress goes to the binarisation through
     * a sub-publisher, so publisher must not be null here.
     */
    public static List<Bitmap> seperateBMPInChars(byte[][] data, IProgressPublisher publisher) {
        int h = data[0].length;
        List<Bitmap> bitmapList = new ArrayList<>();
        byte[][] blacky = createBlackWhite10ArrayFromBMP(data, 20, 20,publisher.createSubProgress(0, 80));
        publisher.publishProgress(80);

        int[][] iii = findIslands(blacky, 1);
        List<Rect> rects1 = new ArrayList<>();
        for (int i=0; i<iii.length; i++) {
            for (int j = 0; j < iii[0].length; j++) {
                if (iii[i][j] > 1) {
                    // Each island is refilled with 1 while its box is taken, so rects1 gets one
                    // box per island, ordered by leftmost column, and iii ends as a 0/1 map.
                    rects1.add(changeIslandNumber(iii, i, j, iii[i][j], 1, iii.length, iii[0].length,1));
                }
            }
        }
        publisher.publishProgress(85);
        if (rects1.size() == 0) return bitmapList;

        List<Rect> rects = rects1;



        // The minimum box height is h/40 capped at 5: a 120-high map gives 3 and a 400-high map
        // gives 5.
        int minheightrect = 5<=h/40 ? 5:h/40;
        for (Rect r: new ArrayList<>(rects)) {
            if (r.height() < minheightrect) rects.remove(r);
        }
        if (rects.isEmpty()) return bitmapList;
        // mainRect is the tallest box, and on equal heights the earlier one is kept.
        Rect mainRect = rects.get(0);
        for (Rect r: new ArrayList<>(rects)) {
            if (r.height() > mainRect.height()) mainRect = r;
        }

        // Boxes that lie wholly above or below the tallest box by more than 20% of its height are
        // removed; a main height of 50 gives a 10-pixel band on each side.
        int distance = (int) (mainRect.height()*0.2);

        for (Rect r: new ArrayList<>(rects)) {
            if (r.bottom < mainRect.top - distance) rects.remove(r);
            if (r.top > mainRect.bottom + distance) rects.remove(r);
        }
        Log.e("rects", ""+rects.size());
        publisher.publishProgress(90);


        // Merges neighbouring list entries whose horizontal extents overlap and whose vertical gap
        // is below 20% of the main height; overlapping boxes give a negative gap and always merge.
        // The union replaces the pair at index i, and i-- makes the next pass compare it with its
        // new neighbour, so a chain of stacked parts collapses into one box. Only entries that are
        // adjacent in left-edge order are compared.
        for (int i=0; i<rects.size()-1;i++) {
            Rect r1 = rects.get(i);
            Rect r2 = rects.get(i+1);

            if (r1.right >= r2.left && r1.left <= r2.left || r2.right >= r1.left && r2.left <= r1.left) {
                int hh = r2.top-r1.bottom;
                if (r1.top>r2.top) {
                    hh=r1.top-r2.bottom;
                }
                if (hh < mainRect.height() * 0.2) {
                    rects.remove(r1);
                    rects.remove(r2);
                    Rect newRect = new Rect(r1.left<r2.left? r1.left:r2.left, r1.top<r2.top? r1.top:r2.top, r1.right>r2.right? r1.right:r2.right, r1.bottom>r2.bottom? r1.bottom:r2.bottom);
                    rects.add(i, newRect);
                    i--;
                }
            }
        }
        publisher.publishProgress(95);
        Log.e("rects", ""+rects.size());


        for (Rect r: rects) {

            // Any non-zero cell inside a box is drawn black, so parts of other shapes that fall
            // inside the box appear as well.
            Bitmap bitmap = findBitmapForIsland(iii, r);
            if (bitmap != null) bitmapList.add(bitmap);
        }
        publisher.publishProgress(100);



        return bitmapList;
    }

    /**
     * Returns null for a box of zero width or height, such as a single-column shape. The bitmap is
     * width()+6 by height()+6 and the box's width()+1 columns are drawn from offset 3. The copy
     * overwrites part of the white bands painted first, leaving 3 white pixels on the left and top
     * and 2 on the right and bottom.
     */
    private static Bitmap findBitmapForIsland(int[][] island, Rect r) {
        if (r.width() <=0 || r.height() <=0) return null;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(r.width() + 6, r.height() +6 , conf);
        for (int i=0; i<bmp.getWidth();i++) {
            for (int j=0; j<3; j++) {
                bmp.setPixel(i, j, Color.WHITE);
            }
        }
        for (int i=0; i<bmp.getWidth();i++) {
            for (int j=bmp.getHeight()-5; j<bmp.getHeight(); j++) {
                bmp.setPixel(i, j, Color.WHITE);
            }
        }
        for (int i=0; i<bmp.getHeight();i++) {
            for (int j=0; j<3; j++) {
                bmp.setPixel(j, i, Color.WHITE);
            }
        }
        for (int i=0; i<bmp.getHeight();i++) {
            for (int j=bmp.getWidth()-5; j<bmp.getWidth(); j++) {
                bmp.setPixel(j, i, Color.WHITE);
            }
        }
        for (int i=r.left; i<=r.right;i++) {
            for (int j=r.top; j<=r.bottom; j++) {
                int color = Color.WHITE;
                if (island[i][j] != 0) color = Color.BLACK;
                bmp.setPixel(i-r.left+3, j-r.top+3, color);
            }
        }
        return bmp;
    }

    public static List<Rect> getBlobList(Bitmap bmp) {
        // Always returns null, so callers must be ready to receive no list.
        return null;
    }

}
