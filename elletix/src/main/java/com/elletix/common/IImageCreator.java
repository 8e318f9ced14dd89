package com.elletix.common;

/**
 * 画像のURLから画像オブジェクトを生成するクラスのインターフェース。
 * 生成する画像の型は実装側（SWTのImageなど）が決める。
 */
public interface IImageCreator {

	/**
	 * URLから画像を生成する
	 * @param imageUrl 画像のURL
	 * @return 画像オブジェクト
	 */
	Object createImageFromUrl(String imageUrl);
}
