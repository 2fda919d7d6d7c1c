/*
 * Finds a route of empty board cells between two points by depth-first search, through a single
 * shared instance. getPath resets the visited and path lists, runs the recursive isLink search and
 * returns the collected path. check rejects neighbours that are off the board, already visited or
 * occupied. Because the lists live on the shared instance, each call replaces the previous result.
 */
package org.elnono.gobang.arithmetic;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.elnono.gobang.domain.Bead;

public class PathArithmetic {
    private static PathArithmetic pathArithmetic = new PathArithmetic();

    /**
     * Cells the search has already entered, compared by value through Point.equals, so each cell
     * is expanded once.
     */
    private List<Point> invalidatePoints;

    private List<Point> pathPoints;

    private PathArithmetic(){
    }

    public static PathArithmetic getInstance(){
        return pathArithmetic;
    }

    public List<Point> getPath(Bead[][] map,Point from,Point to){
        invalidatePoints = new ArrayList<>();
        pathPoints = new ArrayList<>();
        boolean isLink = isLink(map,from,to);
        System.out.println(isLink);
        System.out.println(pathPoints);
        // Holds the target first, then each intermediate cell back towards the start, and never
        // the start itself; it is empty when no route exists. For (2,2)→(2,4) with (2,3) empty,
        // the result is [(2,4),(2,3)].
        return pathPoints;
    }

    // Depth-first search over empty cells, trying neighbours closest to the target first.
    // The path is collected from the target back towards the start.
    private boolean isLink(Bead[][] map,Point from,Point to){
        invalidatePoints.add(from);
        Point[] around = {new Point(from.x,from.y-1),new Point(from.x,from.y+1),
                          new Point(from.x-1,from.y),new Point(from.x+1,from.y)};
        List<Point> validatePoints = new ArrayList<>();
        for (Point point:around){
            // The target is matched before check runs, so an occupied target cell still ends the
            // search.
            if (point.equals(to)){
                pathPoints.add(to);
                return true;
            }
            if (check(map,point))validatePoints.add(point);
        }
        if (validatePoints.isEmpty())return false;
        class MyCompartor implements Comparator<Point> {
            Point e = to;
            @Override
            public int compare( Point o1,Point o2){
                double r1 = Math.sqrt((o1.x - e.x)*(o1.x - e.x)+(o1.y-e.y)*(o1.y-e.y));
                System.out.println("r1:"+r1);
                double r2 = Math.sqrt((o2.x - e.x)*(o2.x - e.x)+(o2.y-e.y)*(o2.y-e.y));
                System.out.println("r2:"+r2);
                if(r1<r2){
                    return -1;
                }else {
                    return 0;
                }
            }
        }
        Collections.sort(validatePoints,new MyCompartor());
        for (Point point:validatePoints){
            if (isLink(map,point,to)) {
                pathPoints.add(point);
                return true;}
        }
        return false;
    }

    private boolean check(Bead[][] map, Point point) {
        if (invalidatePoints.contains(point)) return false;
        // Both coordinates are bounded by map.length, so the board is taken as square; a cell
        // counts as free when its bead has no bitmap.
        return point.x >= 0 && point.x < map.length &&
                point.y >= 0 && point.y < map.length &&
                map[point.x][point.y].getBitmap() == null;

    }
}
