/*
 * Plain holder for a named group of ImageItem entries, with a public count field set separately
 * from the list.
 */
package com.garberia.community.pictures.util;

import java.util.List;

/**
 * 张片文件夹
 *
 */
public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
