/*
 * Supplies the view ids of the book slots in two home-screen widget layouts, one array per kind of
 * view. The 4x2 getters return three ids for slots 11 to 13. The others return six: slots 11 to
 * 13, then 21 to 23. Arrays of the same layout are parallel, so index i in every array belongs to
 * the same book slot.
 */
package com.fenneLin.application;

import com.yctt.reader.R;

public class WidgetViewIds
{
    /**
     * Indices 0 to 2 line up with the other 4x2 arrays, so a caller can use one index for a slot's
     * button, cover, name and badges.
     */
    public static int[] getBookBtnIds4x2()
    {
        return new int[] { R.id.bookBtn11_4x2, R.id.bookBtn12_4x2, R.id.bookBtn13_4x2 };
    }
    
    public static int[] getLayoutCoverIds4x2()
    {
        return new int[] { R.id.layout_cover11_4x2, R.id.layout_cover12_4x2, R.id.layout_cover13_4x2 };
    }
    
    public static int[] getCoverIds4x2()
    {
        return new int[] { R.id.cover11_4x2, R.id.cover12_4x2, R.id.cover13_4x2 };
    }
    
    public static int[] getNameParentIds4x2()
    {
        return new int[] { R.id.nameparent_rl11_4x2, R.id.nameparent_rl12_4x2, R.id.nameparent_rl13_4x2 };
    }
    
    public static int[] getNameIds4x2()
    {
        return new int[] { R.id.name11_4x2, R.id.name12_4x2, R.id.name13_4x2 };
    }

    public static int[] getTypeIvIds4x2()
    {
        return new int[] { R.id.type_iv11_4x2, R.id.type_iv12_4x2, R.id.type_iv13_4x2 };
    }
    
    public static int[] getPercentIvIds4x2()
    {
        // These resource names use a capital X in 4X2, unlike the other 4x2 ids.
        return new int[] { R.id.percent_iv11_4X2, R.id.percent_iv12_4X2, R.id.percent_iv13_4X2 };
    }

    public static int[] getCoverCornerIds4x2()
    {
        return new int[] { R.id.cover_conner11_4x2, R.id.cover_conner12_4x2, R.id.cover_conner13_4x2 };
    }

    public static int[] getCheckTypeIds4x2()
    {
        return new int[] { R.id.check_type11_4x2, R.id.check_type12_4x2, R.id.check_type13_4x2 };
    }
	
    /**
     * Six entries in two rows: 11 to 13 first, then 21 to 23, so index 3 is the first slot of the
     * second row.
     */
    public static int[] getBookBtnIds()
    {
        return new int[] { R.id.bookBtn11, R.id.bookBtn12, R.id.bookBtn13, R.id.bookBtn21, R.id.bookBtn22, R.id.bookBtn23 };
    }
    
    public static int[] getLayoutCoverIds()
    {
        return new int[] { R.id.layout_cover11, R.id.layout_cover12, R.id.layout_cover13, R.id.layout_cover21, R.id.layout_cover22,
                R.id.layout_cover23 };
    }
    
    public static int[] getCoverIds()
    {
        return new int[] { R.id.cover11, R.id.cover12, R.id.cover13, R.id.cover21, R.id.cover22, R.id.cover23 };
    }
    
    public static int[] getNameParentIds()
    {
        return new int[] { R.id.nameparent_rl11, R.id.nameparent_rl12, R.id.nameparent_rl13, R.id.nameparent_rl21, R.id.nameparent_rl22, R.id.nameparent_rl23 };
    }
    
    public static int[] getNameIds()
    {
        return new int[] { R.id.name11, R.id.name12, R.id.name13, R.id.name21, R.id.name22, R.id.name23 };
    }

    public static int[] getTypeIvIds()
    {
        return new int[] { R.id.type_iv11, R.id.type_iv12, R.id.type_iv13, R.id.type_iv21, R.id.type_iv22, R.id.type_iv23 };
    }
    
    public static int[] getPercentIvIds()
    {
        return new int[] { R.id.percent_iv11, R.id.percent_iv12, R.id.percent_iv13, R.id.percent_iv21, R.id.percent_iv22,
                R.id.percent_iv23 };
    }

    public static int[] getCoverCornerIds()
    {
        return new int[] { R.id.cover_conner11, R.id.cover_conner12, R.id.cover_conner13, R.id.cover_conner21, R.id.cover_conner22,
                R.id.cover_conner23 };
    }

    /**
     * Each call builds a new array, so a caller may change it without affecting later calls.
     */
    public static int[] getCheckTypeIds()
    {
        return new int[] { R.id.check_type11, R.id.check_type12, R.id.check_type13, R.id.check_type21, R.id.check_type22, R.id.check_type23 };
    }
}
