/*
 * Plain holder for six integer tallies, each read and written through its own getter and setter
 * with no checks, so any int, including a negative one, is kept as given and all start at zero.
 */
package com.telrotro.wondering.dto;

public class SectionStatInfo {

    private static final long serialVersionUID = 915L;


    private int listening;

    private int sentence;

    private int speaking;

    private int video;

    private int topic;

    private int word;


    /**
     * 词汇量
     */
    public int getWord() {
        return word;
    }

    /**
     * Sets the value getWord returns; nothing ties it to the other five tallies.
     */
    public void setWord(int word) {
        this.word = word;
    }

    public int getTopic() {
        return topic;
    }

    public void setTopic(int topic) {
        this.topic = topic;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getSpeaking() {
        return speaking;
    }

    public void setSpeaking(int speaking) {
        this.speaking = speaking;
    }

    public int getSentence() {
        return sentence;
    }

    public void setSentence(int sentence) {
        this.sentence = sentence;
    }

    public int getListening() {
        return listening;
    }

    public void setListening(int listening) {
        this.listening = listening;
    }
}
