/*
 * A generic list entry with a name, kind, code, extra int and untyped payload, all public and
 * mutable. Each constructor fills its leading fields and leaves the rest at their Java defaults.
 */
package app.model;

public class Item{
    public String name;
    public int kind;
    public int code;
    public int extra;
    public Object payload;

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public String getName(){
        return name;
    }

    public Object getPayload() {
        return payload;
    }

    public int getKind() {
        return kind;
    }

    public int getCode() {
        return code;
    }

    public Item(String name,int kind){
        this.name=name;
        this.kind=kind;
    }

    public int getExtra() {
        return extra;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Item(String name,int kind,int code){
        this.name=name;
        this.kind=kind;
        this.code=code;
    }
    public Item(String name,int kind,int code,int extra){
        this.name=name;
        this.kind=kind;
        this.code=code;
        this.extra=extra;
    }

    /**
     * Sets only code; name and payload stay null, and kind and extra stay 0.
     */
    public Item(int code) {
        this.code=code;
    }

    /**
     * This no-argument constructor is the one Holder2 calls implicitly, since Holder2 declares no
     * constructor of its own.
     */
    public Item() {

    }
}
