package com.lanmeren.main;

/**
 * Holds a cached object and assigns it an age.
 */
class CacheEntry {

  /**
   * Units of age are left to callers; only setAge changes it.
   */
  private int age;
  private Object contents;

  public CacheEntry(int _age, Object _contents) {
    age = _age;
    contents = _contents;
  }

  public int getAge() {
    return age;
  }

  public void setAge(int _age) {
    age = _age;
  }

  public Object getContents() {
    return contents;
  }

}
