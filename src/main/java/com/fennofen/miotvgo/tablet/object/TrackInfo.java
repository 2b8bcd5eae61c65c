/*
 * A mutable description of one audio track: its label, language, codec, bitrate, channel count,
 * sample rate and whether it is selected. Unlike its neighbours, it is not Serializable.
 */
package com.fennofen.miotvgo.tablet.object;

public  class TrackInfo {

	private String label;
    /**
     * Until set, the numeric fields read 0 and selected reads false.
     */
    private int bitrate;
   private int channels;
   private int sampleRate;
   private String language;
   private String codec;
   private boolean selected;

	public TrackInfo () {
	
	}
public int getChannels() {
	return channels;
}
public int getBitrate() {
	return bitrate;
}
public String getLabel() {
	return label;
}
public String getLanguage() {
	return language;
}
public int getSampleRate() {
	return sampleRate;
}
public String getCodec() {
	return codec;
}
public boolean isSelected() {
	return selected;
}
public void setChannels(int channels) {
	this.channels = channels;
}
public void setBitrate(int bitrate) {
	this.bitrate = bitrate;
}
public void setLabel(String label) {
	this.label = label;
}
public void setSelected(boolean selected) {
	this.selected = selected;
}
public void setLanguage(String language) {
	this.language = language;
}
public void setSampleRate(int sampleRate) {
	this.sampleRate = sampleRate;
}
public void setCodec(String codec) {
	this.codec = codec;
}
	
	
}
