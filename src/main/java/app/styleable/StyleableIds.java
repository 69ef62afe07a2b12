/*
 * Holds constant int ID arrays as public static fields of an abstract class with no other members,
 * so they are reached statically rather than through an instance. Every array lists its values in
 * ascending numeric order. Several values recur across arrays at different positions, so a
 * position has meaning only within its own array. The array references are final, but their
 * elements can still be written, and a write would be seen by every reader.
 */
package app.styleable;

public abstract class StyleableIds {
    /**
     * Inserting a value must keep the ascending order. It also shifts the index of every later
     * entry, which changes the position any reader uses for those entries.
     */
    public static final int[] attrIds1 = new int[]{
        16843039, 16843040, 16843840, 
        2130903123, 2130903137, 2130903138, 2130903139, 
        2130903140, 2130903141, 2130903143, 2130903144, 
        2130903145, 2130903532, 2130903845, 2130903847, 
        2130903848, 2130903851, 2130903989, 2130903992
    };
    /**
     * 16843039 sits at index 4 here, but at index 0 in attrIds1 and attrIds24 and at index 2 in
     * attrIds27.
     */
    public static final int[] attrIds2 = new int[]{
        16842804, 16842901, 16842904, 
        16842923, 16843039, 16843087, 
        16843237, 2130903210, 2130903211, 
        2130903214, 2130903215, 2130903217, 
        2130903218, 2130903219, 2130903221, 
        2130903222, 2130903223, 2130903224, 
        2130903225, 2130903226, 2130903227, 
        2130903232, 2130903233, 2130903234, 
        2130903236, 2130903251, 2130903252, 
        2130903253, 2130903254, 2130903255, 
        2130903256, 2130903257, 2130903440, 
        2130903544, 2130903558, 2130903563, 
        2130903934, 2130903989, 2130903992, 
        2130904000, 2130904154, 2130904169
    };
    public static final int[] attrIds3 = new int[]{
        2130903209, 2130903228, 2130903229, 
        2130903230, 2130903959, 2130904007, 
        2130904009
    };
    public static final int[] attrIds4 = new int[]{
        2130903247, 2130903250
    };
    /**
     * Contains 2130903757, which is also the single entry of attrIds21.
     */
    public static final int[] attrIds5 = new int[]{
        2130903248, 2130903757, 2130903960
    };
    public static final int[] attrIds6 = new int[]{
        2130903135, 2130903136
    };
    /**
     * Equals the first entry of attrIds6 alone, held as a separate array.
     */
    public static final int[] attrIds7 = new int[]{
        2130903135
    };
    public static final int[] attrIds8 = new int[]{
        2130903613, 2130903707
    };
    public static final int[] attrIds9 = new int[]{
        16843017, 16843264, 2130903528
    };
    public static final int[] attrIds10 = new int[]{
        16843296
    };
    public static final int[] attrIds11 = new int[]{
        16842964, 16843191, 16843192, 
        16843193, 16843194, 16843237, 
        2130903123, 2130903124, 2130903342, 
        2130903424, 2130903557, 2130903559, 
        2130903560, 2130903561, 2130903564, 
        2130903565, 2130903934, 2130903989, 
        2130903992, 2130904047, 2130904048
    };
    /**
     * Shares 2130903959 and 2130904009 with attrIds3 but starts with a different value.
     */
    public static final int[] attrIds12 = new int[]{
        2130903208, 2130903959, 2130904009
    };
    public static final int[] attrIds13 = new int[]{
        16843277, 2130903367, 2130903368, 
        2130903369, 2130903370, 2130903830, 
        2130903919, 2130904279, 2130904280, 
        2130904281
    };
    public static final int[] attrIds14 = new int[]{
        16843191, 16843192, 16843193, 
        16843194, 2130903594, 2130903606, 
        2130903607, 2130903614, 2130903615, 
        2130903619
    };
    /**
     * Has the same two values as attrIds16 but is a distinct array object, so writing an element
     * of one does not change the other.
     */
    public static final int[] attrIds15 = new int[]{
        2130903181, 2130904249
    };
    public static final int[] attrIds16 = new int[]{
        2130903181, 2130904249
    };
    /**
     * Contains only the pair 2130903989 and 2130903992. The same pair ends attrIds1 and also
     * appears in attrIds2, attrIds11 and attrIds27.
     */
    public static final int[] attrIds17 = new int[]{
        2130903989, 2130903992
    };
    /**
     * Differs from attrIds19 only in its first value.
     */
    public static final int[] attrIds18 = new int[]{
        16843958, 16844159, 2130903706
    };
    public static final int[] attrIds19 = new int[]{
        16842804, 16844159, 2130903706
    };
    public static final int[] attrIds20 = new int[]{
        2130903823, 2130904056, 2130904199
    };
    public static final int[] attrIds21 = new int[]{
        2130903757
    };
    public static final int[] attrIds22 = new int[]{
        2130903142
    };
    public static final int[] attrIds23 = new int[]{
        2130903337, 2130903338, 2130903339, 
        2130903340, 2130903341, 2130903343, 
        2130903344, 2130903345, 2130903346, 
        2130903347
    };
    /**
     * Begins with 16843039 like attrIds1, and includes 2130903123 and 2130903124, both also in
     * attrIds11.
     */
    public static final int[] attrIds24 = new int[]{
        16843039, 2130903077, 2130903097, 
        2130903119, 2130903123, 2130903124, 
        2130903424, 2130903767
    };
    public static final int[] attrIds25 = new int[]{
        16842901, 16842902, 16842903, 
        16842904, 16842906, 16842907, 
        16843105, 16843106, 16843107, 
        16843108, 16843692, 16844165, 
        2130903516, 2130903525, 2130904109, 
        2130904164
    };
    public static final int[] attrIds26 = new int[]{
        2130904159
    };
    /**
     * The largest array; its first value is smaller than any value in the other arrays.
     */
    public static final int[] attrIds27 = new int[]{
        16842766, 16842906, 16843039, 
        16843071, 16843088, 2130903156, 
        2130903157, 2130903158, 2130903159, 
        2130903160, 2130903161, 2130903162, 
        2130903163, 2130903164, 2130903165, 
        2130903166, 2130903348, 2130903349, 
        2130903350, 2130903351, 2130903352, 
        2130903353, 2130903432, 2130903433, 
        2130903434, 2130903435, 2130903436, 
        2130903437, 2130903443, 2130903444, 
        2130903445, 2130903446, 2130903447, 
        2130903448, 2130903449, 2130903452, 
        2130903539, 2130903540, 2130903541, 
        2130903542, 2130903547, 2130903548, 
        2130903549, 2130903550, 2130903855, 
        2130903856, 2130903857, 2130903858, 
        2130903859, 2130903870, 2130903871, 
        2130903872, 2130903899, 2130903900, 
        2130903901, 2130903989, 2130903992, 
        2130904033, 2130904034, 2130904035, 
        2130904036, 2130904037, 2130904060, 
        2130904061, 2130904062
    };
    /**
     * Starts with 16842804, the same first value as attrIds2 and attrIds19.
     */
    public static final int[] attrIds28 = new int[]{
        16842804, 2130903438, 2130903439
    };
}
