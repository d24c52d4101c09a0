/*
 * Supplies random sample values: an avatar image address, a slowly growing counter, booleans and
 * bounded integers. All of them come from one shared Random, and the class also shares one
 * RandomText instance.
 */
package com.valralix.utils;

import java.util.Random;

import org.calnodor.random.RandomText;

public class DataFactoryUtil {

    /**
     * Starts at 3 and is shared across all callers; getIncrease only ever raises it.
     */
    private static int increase_number = 3;
    private static final Random random = new Random();
    private static RandomText instance = new RandomText();
    private final static String[] AVATAR = {
            "http://endlesstheme.com/simplify1.0/images/profile/profile4.jpg",
            "https://avatars.example/profile1.jpg",
            "http://endlesstheme.com/Endless1.5.1/img/user2.jpg",
            "http://endlesstheme.com/Endless1.5.1/img/user3.jpg",
            "https://www.goodlifelongmont.com/wp-content/uploads/2017/08/avatar05.jpg"};

    public static RandomText getInstance() {
        return instance;
    }

    public static Random getRandom() {
        return random;
    }

    public static String getImage(){
        return AVATAR[random.nextInt(AVATAR.length)];
    }

    public static int getIncrease(){
        // Adds 0 to 4 each time, so starting from 3 the calls might return 5, 5, 9.
        increase_number += random.nextInt(5);
        return increase_number;
    }

    public static boolean getBoolean(){
        return random.nextBoolean();
    }

    public static int getNumber(int range){
        // Returns 1 to range inclusive; range must be positive or nextInt throws.
        return random.nextInt(range) + 1;
    }

}
