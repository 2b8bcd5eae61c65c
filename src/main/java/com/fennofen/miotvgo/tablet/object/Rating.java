/*
 * Holds a named rating with an integer score and a comment; score starts at 0 and is stored
 * without range checks.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class Rating {
	private int score;
	private String name;
	private String comment;
	
	public String getComment() {
		return comment;
	}
	public int getScore() {
		return score;
	}
	public String getName() {
		return name;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
