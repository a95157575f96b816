// Stand-in for the host platform's shapes of a letter picture.
package com.rentedex.ctp.common.fontimage;

public enum FontImageShapeEnum {
    Square, Circle
}
