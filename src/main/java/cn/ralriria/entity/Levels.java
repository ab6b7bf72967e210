/*
 * Serializable pair of a mode string and a name, both plain fields with no checks.
 */
package cn.ralriria.entity;

import java.io.Serializable;

public class Levels implements Serializable{

	private String Mode;
	private String Name;
	public String getMode() {
		return Mode;
	}
	public void setMode(String mode) {
		Mode = mode;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
}
