/*
 * Supplies poems from a fixed list of six built-in entries, handing out the next one on each call
 * so the renderer cycles through them.
 */
package app.poem;

import android.util.Log;

import app.render.PoemProvider;

import com.bellanor.riverbankwallpaper.beans.PoemEntity;

import java.util.ArrayList;
import java.util.List;

public class DemoPoemProvider implements PoemProvider {

    public List<PoemEntity> poems = new ArrayList<>();
    public int index = 0;
    public boolean ready = false;

    public DemoPoemProvider() {
        this.poems.clear();
        List<PoemEntity> poemList = new ArrayList<>();
        // The six entries get ids -6 through -1, because the last add uses poemId without
        // incrementing it.
        int poemId = -6;
        poemList.add(PoemEntity.generatePoem(poemId++,"春江花月夜","张若虚","唐","","人生代代无穷已，江月年年望相似。"));
        poemList.add(PoemEntity.generatePoem(poemId++,"登高","杜甫","唐","","无边落木萧萧下，不尽长江滚滚来。"));
        poemList.add(PoemEntity.generatePoem(poemId++,"出塞","王昌龄","唐","","但使龙城飞将在，不教胡马渡阴山。"));
        poemList.add(PoemEntity.generatePoem(poemId++,"山居秋暝","王维","唐","","明月松间照，清泉石上流。"));
        poemList.add(PoemEntity.generatePoem(poemId++,"江雪","柳宗元","唐","","孤舟蓑笠翁，独钓寒江雪。"));
        poemList.add(PoemEntity.generatePoem(poemId,"江南春","杜牧","唐","","南朝四百八十寺，多少楼台烟雨中。"));
        this.poems.addAll(poemList);
        ready = true;
    }

    @Override
    public PoemEntity getPoem() {
        if (!ready) {
            return null;
        }
        Log.e("jordan", "DemoPoemProvider getKnowledge index = " + index);
        // The modulo wraps the running counter into the list, so calls return entries 0 to 5 and
        // the seventh call (index 6) returns entry 0 again.
        return this.poems.get(index++ % 6);
    }
}
