/*
 * Serializable order state with an int mode and a name. The class has no lookup from mode to name,
 * so Name holds whatever text the object was filled with.
 */
package cn.ralriria.entity;

import java.io.Serializable;

public class OrderStates implements Serializable{

	private int Mode;
    private String Name;

    /**
     * Each MODE_n equals n, covering 1 to 10; MODE_10 is declared second, out of numeric order.
     */
    public final static transient int MODE_1 = 1;
    public final static transient int MODE_10 = 10;
    public final static transient int MODE_2 = 2;
    public final static transient int MODE_3 = 3;
    public final static transient int MODE_4 = 4;
    public final static transient int MODE_5 = 5;
    public final static transient int MODE_6 = 6;
    public final static transient int MODE_7 = 7;
    public final static transient int MODE_8 = 8;
    public final static transient int MODE_9 = 9;
    
    
	public int getMode() {
		return Mode;
	}
	public void setMode(int mode) {
		Mode = mode;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
    
    
}
