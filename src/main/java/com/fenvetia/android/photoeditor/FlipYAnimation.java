/*
 * Animates a 300 ms flip about the vertical axis from one view to another: the angle grows from 0
 * toward 180 degrees, and from halfway the first view is hidden, the second shown and the angle
 * shifted back 180 so the second view ends facing forward. initialize must run first, as it
 * creates the Camera and center pivot.
 */
package com.fenvetia.android.photoeditor;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipYAnimation extends Animation
{
  private Camera camera;

  private View  firstView;
  private View  secondView;

  private float     pivotX;
  private float     pivotY;

  public FlipYAnimation(View first, View second)
  {
    firstView = first;
    secondView = second;

    setDuration(300);
    setFillAfter(false);
    setInterpolator(new AccelerateDecelerateInterpolator());
  }

  @Override
  protected void applyTransformation(float interpolatedTime, Transformation t)
  {
    double radian = interpolatedTime * Math.PI;
    // Equals interpolatedTime times 180; at 0.75 it is 135, and the shift below makes it -45.
    float degree = (float) (180.0 * radian / Math.PI);

    if (interpolatedTime >= 0.5f)
    {
      degree -= 180.f;

      firstView.setVisibility(View.GONE);
      secondView.setVisibility(View.VISIBLE);
    }

    Matrix matrix = t.getMatrix();

    camera.save();
    camera.rotateY(degree);
    camera.getMatrix(matrix);
    camera.restore();

    // Rotate around the center of the view.
    matrix.preTranslate(-pivotX, -pivotY);
    // Pre- and post-translation move the rotation's origin from the top-left corner to the view's
    // center.
    matrix.postTranslate(pivotX, pivotY);
  }

  @Override
  public void initialize(int width, int height, int parentWidth, int parentHeight)
  {
    super.initialize(width, height, parentWidth, parentHeight);

    pivotX = width / 2;
    pivotY = height / 2;

    camera = new Camera();
  }
}
