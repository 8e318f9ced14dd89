/*
 * Keeps an insertion-ordered record of distinct values in a LinkedHashSet and answers which value
 * was added just before or just after a given one. prev and next both scan from the oldest entry
 * using equals, so each lookup is linear in the size. hasPrev and hasNext are just null checks on
 * their results.
 */
package com.elletix.common;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 参照の履歴処理.<br>
 *　内部データに指定した値が存在しない場合の挙動は未定義。<br>
 * <strong><p>このクラスは"スレッドセーフ"ではない！</p></strong>
 *
 * @param <E>
 */
public class History<E> {
    
    private static Logger logger = Logger.getLogger(History.class.getName());
    
    private Set<E> history = new LinkedHashSet<E>();

    /**
     * コンストラクタ.
     */
    public History() {
        super();
    }
    
    /**
     * 履歴に追加.
     * @param value 履歴値。<p>Not null</p>
     */
    public void add(E value){
        if(value == null) {
            new IllegalArgumentException();
        }
        // Adding a value already present by equals leaves it at its first position and does not
        // change the size.
        history.add(value);
        logger.fine("history size = " + history.size());
    }

    /**
     * 履歴の件数を取得する。
     * @return 履歴の件数
     */
    public int size() {
        return history.size();
    }
    
    /**
     * 直前の履歴値を取得する。
     * @param value 履歴値。<p>Not null</p>
     * @return 直前の履歴値。履歴追加されていなければ<tt>null</tt>が返る。
     */
    public E prev(E value) {
        if(value == null) {
            new IllegalArgumentException();
        }
        if(history.size() == 0){
            return null;
        }
        
        // store trails the iterator by one element. Example with Zero, One, Two: prev(Two) stores
        // Zero, then One, then matches and returns One, while prev(Zero) matches at once and
        // returns null.
        E store = null;
        Iterator<E> it = history.iterator();        
        while(it.hasNext() == true){
            E temp = it.next();
            
            if(value.equals(temp) == true){ // value==temp では比較しているのはindexでは無い。
                return store;
            }
            //行き過ぎないように保持しておく            
            store = temp;
        }
        return null;
    }
    
    /**
     * 直前の履歴値を持っているか判定する。
     * @param value 履歴値。<p>Not null</p>
     * @return 直前の履歴値を持っていればtrue
     */
    public boolean hasPrev(E value) {
        return prev(value) != null;
    }
    
    /**
     * 次の履歴値を持っているか判定する。
     * @param value 履歴値。<p>Not null</p>
     * @return 次の履歴値を持っていれば<tt>true</tt>
     */
    public boolean hasNext(E value) {
        return next(value) != null;
    }
    
    /**
     * 次の履歴値を取得する。
     * @param value 履歴値。<p>Not null</p>
     * @return　次の履歴値。履歴追加されていなければ<tt>null</tt>が返る。
     */
    public E next(E value) {
        if(value == null) {
            new IllegalArgumentException();
        }
        if(history.size() == 0){
            return null;
        }
        
        boolean foundedMe = false;
        Iterator<E> it = history.iterator();        
        while(it.hasNext() == true){
            E temp = it.next();            
            if(value.equals(temp) == true){
                //次の要素を取り出して終わり
                foundedMe = true;
                // Skipping ahead lets the following pass return that element; if the match is
                // last, the loop ends and null is returned.
                continue;
            }
            if(foundedMe == true){
                return temp;
            }
        }
        return null;
    }
}
