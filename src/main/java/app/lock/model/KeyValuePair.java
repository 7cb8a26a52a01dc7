/*
 * A mutable pair of strings, key and value. The no-argument constructor leaves both null until
 * they are set.
 */
package app.lock.model;

public class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair(){

    }

    public KeyValuePair(String key,String value){
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
