package com.elletix.common;

/**
 * 選択状態を提供するクラスのインターフェース。
 */
public interface ISelectable {

	/**
	 * 選択されている要素を返す
	 * @return 選択要素
	 */
	Object getSelection();

	/**
	 * 選択されているすべての要素を返す
	 * @return 選択要素の配列
	 */
	Object[] getSelections();

	/**
	 * 選択されていないか否か
	 * @return true:選択なし, false:選択あり
	 */
	boolean isEmpty();
}
