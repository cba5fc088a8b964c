/*
 * Draws a help screen with three entries: a framed background, a header image, three tab labels
 * with the current one backed in black, and the text of the current entry. shiftPage picks the
 * entry through pageIndex. drawText wraps that entry's text into rows and sub-pages, draws only
 * sub-page pageNo, and then clamps pageNo to the page count it computed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class GuidePage extends Screen {
  /**
   * Entries are in tab order, so index 0 goes with the tab drawn at x 40, 1 with 95 and 2 with
   * 150.
   */
  private String pages[] = {
    "贪玩的奇奇像往常一样到处游荡，某一天奇奇看到城里搬来了一个新的住户，奇奇对这个新房子很是好奇，奇奇决定进去看看，可里面的小动物们并不欢迎奇奇，并对奇奇出手，奇奇不得不发起反击。到底奇奇能不能胜利呢，那就得看你能够帮助奇奇多少了，拿出您的双手来帮助奇奇吧，进入一段属于奇奇同时也属于您的历险故事。只有帮奇奇&历险成功%的人才能在&英雄榜%留名哦。",
    "上键/2键：跳跃^下键/8键：往下跳^左键/4键：向左移动^右键/6键：向右移动^3键：蹲下^5键/中键：举起子弹^方向键+5键/中键：控制子弹发射方向^游戏中左软键可呼出菜单，右软键使用道具。^&游戏中的箱子即是你的子弹，你必须靠近箱子然后按5键或中键举起箱子，再按5键或中键发出子弹。关卡中有些跳不过去的地方需要用子弹打中机关会一个出现箱子，这个箱子能帮助你通过这个地方，不能随便举起这个箱子哦！%^",
    "游戏中有六种道具：^&时钟%：道具使用一次加时100，游戏中获得一次加时20；^&红心%：道具使用一次加满所有血量，游戏中获得一次加一点血；^&钥匙%：过关必备道具，在游戏中可获得，一般在箱子里；^&无敌%：道具使用一次无敌时间20，游戏中获得一次时间为10；^&晕眩%：道具使用一次敌人晕眩时间25，游戏中不可获得，对每关终极敌人使用将不会产生效果。^&子弹%：每次使用发出一颗，和平常子弹效果一样。^&游戏箱子中藏着许多道具，当然也有必要的道具，不要遗漏哦。^%祝您游戏愉快!"
  };
  private GameImages resources = GameImages.getInstance();
  private int pageIndex = 0;
  /**
   * One-based sub-page within the current entry; drawText clamps it into 1..pageCount only after
   * the text is drawn.
   */
  protected int pageNo = 1;

  /**
   * Creates a new instance of GuidePage
   */
  GuidePage() {}

  /**
   * 翻页
   *
   * @param type 0 下一页，1 上一页，3 回到第一页
   *
   */
  public final void shiftPage(int type) {
    switch(type) {
      case 0 :
        // Moving forward past the last entry wraps to 0, so 2 becomes 0.
        pageIndex = ++pageIndex >= pages.length ? 0 : pageIndex;
        break;
      case 1 :
        // Moving back from 0 wraps to 2, the last index of the three entries.
        pageIndex = --pageIndex < 0 ? 2 : pageIndex;
        break;
      case 3 :
        pageIndex = 0;
    }
  }

  /**
   * Override super's render method to paint the screen associated with this class instance.
   */
  public final void render(Graphics g) {
    g.setColor(0xacbe59);
    g.fillRect(2, 2, 236, 316);
    g.setColor(0x7b8e34);
    g.fillRect(6, 6, 228, 308);
    g.setColor(0x97aa51);
    g.fillRect(10, resources.helpImage.getHeight() + 4,
        220, 300 - resources.helpImage.getHeight() - 8);
    g.setColor(0x7b8e34);
    g.fillRect(10, resources.helpImage.getHeight() + 24, 220, 2);
    g.drawImage(resources.helpPointImage, 12, resources.helpImage.getHeight() + 4, 0);

    // Turning the same 20x20 arrow by 180 degrees mirrors the left arrow at the right edge.
    g.drawRegion(resources.helpPointImage, 0, 0, 20, 20, Sprite.TRANS_ROT180, 208, resources.helpImage.getHeight() + 4, 0);
    g.drawImage(resources.helpImage, 120 - resources.helpImage.getWidth() / 2, 0, 0);
    g.setColor(0);
    // The black box sits behind the current tab: 40 + pageIndex * 55 gives 40, 95 or 150.
    g.fillRect(40 + pageIndex * 55, resources.helpImage.getHeight() + 4, 50, 20);
    // Tab labels are 50x20 strips stacked down helpItemImage at y 0, 20 and 40.
    g.drawRegion(resources.helpItemImage, 0, 0, 50, 20, 0, 40, resources.helpImage.getHeight() + 4, 0);
    g.drawRegion(resources.helpItemImage, 0, 20, 50, 20, 0, 95, resources.helpImage.getHeight() + 4, 0);
    g.drawRegion(resources.helpItemImage, 0, 40, 50, 20, 0, 150, resources.helpImage.getHeight() + 4, 0);

    String page = pages[pageIndex];
    // By drawText's parameter order, 230 is the height and 212 is the width.
    drawText(g, page, 12, resources.helpImage.getHeight() + 30, 230, 212);

    g.setColor(0xffffff);
    g.drawString("返回", 240 - (Level.font.charWidth('你') << 1) - 5, 320 - Level.font.getHeight() - 2, 0);
  }

  /**
   * Draws the current page of a text, wrapping it into rows and pages, and the page counter.
   * '&' starts highlighted text, '%' ends it and '^' starts a new row.
   */
  private void drawText(Graphics g, String text, int x, int y, int height, int width) {
    int length = text.length();
    int charWidth = Level.font.charWidth('啊');
    int rowHeight = Level.font.getHeight() + 2;
    // Wide characters set the grid, so a 12-pixel char gives 212 / 12 = 17 columns.
    int columns = width / charWidth;
    int rows = height / rowHeight;
    int drawX = x;
    int drawY = y;
    int row = 0;
    int column = 0;
    int i = 0;
    int highlights = 0;
    int pageOf = 0;
    int rowCount = 0;

    // Every visible character moves the column forward, even off the target sub-page, so wrapping
    // stays the same on every page.
    while (i < length) {
      if (text.charAt(i) == '&') {
        highlights = 1;
        i++;
        continue;
      }
      if (text.charAt(i) == '%') {
        highlights = 0;
        i++;
        continue;
      }
      if (text.charAt(i) == '^') {
        rowCount++;
        row++;
        drawY += rowHeight;
        drawX = x;
        column = 0;
        i++;
        continue;
      }
      if (column >= columns) {
        row++;
        column = 0;
        drawX = x;
        drawY += rowHeight;
        rowCount++;
      }
      // A full page sends drawing back to the top for the next sub-page.
      if (row == rows) {
        pageOf++;
        row = 0;
        column = 0;
        drawX = x;
        drawY = y;
      }
      // Only characters on sub-page pageNo are drawn.
      if (pageOf == pageNo - 1) {
        g.setFont(Level.font);
        if (highlights == 1) {
          g.setColor(0xff);
        } else {
          g.setColor(0xffffff);
        }
        g.drawString(String.valueOf(text.charAt(i)), drawX, drawY, 0);
        drawX += charWidth;
      }
      column++;
      i++;
    }

    // With 25 row breaks and 14 rows per page, this gives 25 / 14 + 1 = 2 pages.
    int pageCount = rowCount / rows + 1;
    if (pageNo > pageCount) {
      pageNo = pageCount;
    } else if (pageNo <= 0) {
      pageNo = 1;
    }
    g.setColor(0xffffff);
    g.setFont(Level.font);
    g.drawString(pageNo + "/" + pageCount, 120 - charWidth * 3 / 2, 316 - rowHeight, 0);
  }
}
