/*
 * Converts a number held as a digit array, most significant digit first, to another base by
 * repeated long division, collecting each remainder as the next output digit.
 */
package hu.galneto.otpdirekt.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Átváltó dec-bin, bin-dec, dec-hex stb
 */
public class NumberSystemChanger {
    /**
     * The digits of number are read in base newBase and output in base oldBase. For example,
     * [1,0,1,0] with oldBase 10 and newBase 2 is ten; dividing by 10 gives 1 remainder 0, then 0
     * remainder 1, so the result is [1,0].
     */
    public static int[] convertNumberSystems(int[] number, int oldBase,int newBase){
        DivideResult dr=divideInSystem(number,oldBase,newBase);
        List<Integer> res=new ArrayList<>();
        // An input of zero or an empty array yields [0], because the loop below never runs.
        res.add(dr.mod);
        // notOnlyNulls returns true when every digit is zero
        while(!notOnlyNulls(dr.result)){
            dr=divideInSystem(dr.result,oldBase,newBase);
            // Later remainders are more significant, so each one is inserted at the front.
            res.add(0,dr.mod);
        }

        int[] resultArray=new int[res.size()];
        for(int i=0;i<res.size();i++)
            resultArray[i]=res.get(i);

        return resultArray;
    }

    private static boolean notOnlyNulls(int[] num){
        for(int i =0; i < num.length; i++){
            if(num[i]!=0)
                return false;
        }
        return true;
    }

    private static DivideResult divideInSystem(int[] num, int oldBase,int newBase){
        DivideResult dr = new DivideResult();
        dr.result = new int[num.length];
        int remainder = 0;
        for(int i = 0; i < num.length; i++){
            // This is a long-division step: the previous remainder moves up one place in the input
            // base before the next digit is added.
            int actual = remainder*newBase+num[i];
            dr.result[i]= actual/oldBase;
            remainder =actual%oldBase;
        }
        dr.mod=(byte)remainder;
        return dr;
    }

    private static class DivideResult{
        int mod;
        int[] result;
    }
}
