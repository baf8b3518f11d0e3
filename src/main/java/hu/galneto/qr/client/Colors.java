/*
 * ARGB colour ints for the scanner views, where the top byte is alpha; 0xb0 gives 176 of 255.
 */
package hu.galneto.qr.client;

public class Colors {

    public static int result_view = 0xb0000000;

    public static int viewfinder_mask = 0x60000000;

    public static int possible_result_points =0xc0ffbd21;
    public static int result_points = 0xc099cc00;

    public static int viewfinder_laser = 0xffcc0000;

}
